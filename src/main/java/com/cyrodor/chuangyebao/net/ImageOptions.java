/*
 * Builds BitmapDisplayConfig objects that show one placeholder drawable both while an image loads
 * and when it fails. The three base getters each pick a drawable, and the other names delegate to
 * them.
 */
package com.cyrodor.chuangyebao.net;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 旧页面图片的占位图：加载中和加载失败时显示的图
 */
public class ImageOptions {

    private static BitmapDisplayConfig withPlaceholder(Context context, int drawableId) {
        // Each call makes a new config and fetches the drawable anew, so changing one caller's
        // config does not change another's.
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(ContextCompat.getDrawable(context, drawableId));
        config.setLoadFailedDrawable(ContextCompat.getDrawable(context, drawableId));
        return config;
    }

    /** 头像 */
    public static BitmapDisplayConfig getAvatarOptions(Context context) {
        return withPlaceholder(context, R.drawable.head_image);
    }

    public static BitmapDisplayConfig avatarOptions(Context context) {
        return getAvatarOptions(context);
    }

    /** 等级图标 */
    public static BitmapDisplayConfig getLevelOptions(Context context) {
        return withPlaceholder(context, R.drawable.image_level_def);
    }

    public static BitmapDisplayConfig levelOptions(Context context) {
        return getLevelOptions(context);
    }

    /** 一般的图片 */
    public static BitmapDisplayConfig getDefault(Context context) {
        return withPlaceholder(context, R.drawable.image_def);
    }

    public static BitmapDisplayConfig getImageOptions(Context context) {
        return getDefault(context);
    }

    /**
     * Logos and topic logos use the general placeholder, the same as getDefault.
     */
    public static BitmapDisplayConfig getLogoOptions(Context context) {
        return getDefault(context);
    }

    public static BitmapDisplayConfig getTopicLogoOptions(Context context) {
        return getDefault(context);
    }
}
