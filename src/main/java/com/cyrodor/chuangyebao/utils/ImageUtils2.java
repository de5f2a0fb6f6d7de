/*
 * Alternative names for the ExifUtils orientation read, rotation and sampled decode; each passes
 * its arguments through and returns the result unchanged.
 */
package com.cyrodor.chuangyebao.utils;

import android.graphics.Bitmap;

/**
 * 照片的方向和解码，同 {@link ExifUtils}
 */
public class ImageUtils2 {
    public static int readPictureDegree(String path) {
        return ExifUtils.readDegree(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return ExifUtils.rotateBitmap(degree, bitmap);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return ExifUtils.decodeSampledBitmap(path, reqWidth, reqHeight);
    }
}
