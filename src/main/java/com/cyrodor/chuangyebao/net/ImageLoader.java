/*
 * Keeps one loader per application context, holding a BitmapUtils built on that context. The
 * display methods hand views straight to it with either a display config or a load callback.
 * loadImageSync works on its own over a plain HTTP connection. clear goes through Glide's memory
 * cache, while clearCache and setCacheListener act on the BitmapUtils caches.
 */
package com.cyrodor.chuangyebao.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCacheListener;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 旧页面的图片加载：一个进程一个，显示交给 xUtils 的 BitmapUtils，占位图由 {@link ImageOptions} 给出
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    private final BitmapUtils bitmapUtils;

    private ImageLoader(Context context) {
        // Stores the application context, so the singleton does not keep a passed-in activity.
        this.context = context.getApplicationContext();
        bitmapUtils = new BitmapUtils(this.context);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        // A different application context replaces the instance, and with it the BitmapUtils and
        // its caches. The method is synchronized so two threads cannot build two instances at
        // once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public <T extends View> void display(T view, String url, BitmapDisplayConfig options) {
        bitmapUtils.display(view, url, options);
    }

    public <T extends View> void display(T view, String url, BitmapLoadCallBack<T> callBack) {
        bitmapUtils.display(view, url, callBack);
    }

    /**
     * Same as display with a config.
     */
    public <T extends View> void displayImage(T view, String url, BitmapDisplayConfig options) {
        display(view, url, options);
    }

    /**
     * 就地下载并解码；失败时为 null。会阻塞调用的线程
     */
    public Bitmap loadImageSync(String url, BitmapDisplayConfig options) {
        try {
            // Any failure, such as a bad URL or an HTTP error status when the stream is opened,
            // lands in the catch and gives null. decodeStream also returns null for data it cannot
            // decode.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after try-with-resources has closed the stream, whether decoding succeeded
                // or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** 清掉内存里的图片 */
    public void clear() {
        Glide.get(context).clearMemory();
    }

    /** 清掉内存和磁盘里的图片，完成后告诉 setCacheListener 设的监听 */
    public void clearCache() {
        bitmapUtils.clearCache();
    }

    public void setCacheListener(BitmapCacheListener listener) {
        // The listener goes on the same BitmapUtils that clearCache uses.
        bitmapUtils.configBitmapCacheListener(listener);
    }
}
