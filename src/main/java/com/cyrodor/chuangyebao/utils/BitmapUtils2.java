/*
 * Decodes a drawable resource to a bitmap through ImageUtils.readBitmap, which uses RGB_565.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 读资源图片，同 {@link ImageUtils}
 */
public class BitmapUtils2 {
    public static Bitmap decodeResource(Context context, int resId) {
        return ImageUtils.readBitmap(context, resId);
    }
}
