/*
 * Loads a network image into an ImageView with a placeholder resource, or an avatar, by forwarding
 * to ImageLoader's loadImage and loadHeadImage.
 */
package com.cyrodor.chuangyebao.utils;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载，同 {@link ImageLoader}
 */
public class ImageLoadUtils {
    public static void loadImage(Activity context, String url, ImageView iv, int defaultImageId) {
        ImageLoader.loadImage(context, url, iv, defaultImageId);
    }

    public static void loadAvatar(Activity context, String url, ImageView iv) {
        ImageLoader.loadHeadImage(context, url, iv);
    }
}
