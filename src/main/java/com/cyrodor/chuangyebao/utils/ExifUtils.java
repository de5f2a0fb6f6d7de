package com.cyrodor.chuangyebao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片的方向（EXIF）和按尺寸解码
 */
public class ExifUtils {

    /** 去掉 file:// 前缀后的文件路径 */
    public static String resolvePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    /**
     * 照片拍摄时的旋转角度：0、90、180 或 270；读不出时为 0
     */
    public static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(resolvePath(path));
            // A missing tag counts as normal, and flipped or transposed orientations also give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read gives 0 instead of an error.
            return 0;
        }
    }

    public static int getRotationDegree(String path) {
        return readDegree(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Any multiple of 360, including 0, returns the same bitmap object without making a copy.
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; at 90 or 270 degrees the new bitmap has width and
        // height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按 2 的幂缩小采样，使宽高都不小于 reqWidth、reqHeight 的前提下尽量小
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        String file = resolvePath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        // The sample doubles while one more halving still leaves both sides at least the requested
        // size. For 4000x3000 with 1280x1280, sample 2 gives 2000x1500, but 4 would give 1000x750,
        // so it stays at 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }
}
