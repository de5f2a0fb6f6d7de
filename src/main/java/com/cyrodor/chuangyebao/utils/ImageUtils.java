/*
 * Decodes drawable resources at reduced colour depth, and saves bitmaps to the gallery through
 * FeedItemBinder.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 资源图片的读取和保存图片到相册
 */
public class ImageUtils {
    /**
     * 以 RGB_565 读资源图片，省一半内存
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes a pixel instead of 4 and has no alpha channel, so transparent
        // areas lose their transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** 存到相册并通知媒体库 */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap is skipped without any message.
        if (bitmap != null) {
            FeedItemBinder.saveBitmapToGallery(context, bitmap);
        }
    }
}
