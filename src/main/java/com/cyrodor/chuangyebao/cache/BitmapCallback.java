package com.cyrodor.chuangyebao.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * {@link BitmapCache#displayImage} 的结果回调
 */
public interface BitmapCallback {
    /**
     * @param netUrl 请求时给的网络地址
     */
    void onBitmapLoaded(ImageView view, Bitmap bitmap, String netUrl);
}
