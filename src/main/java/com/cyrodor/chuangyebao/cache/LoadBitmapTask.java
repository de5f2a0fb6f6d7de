/*
 * Loads one bitmap on its own thread: a local path goes to BitmapCache.loadSampledBitmap, and
 * anything else is streamed from netUrl. It stores the result in the cache under key, then posts
 * through cache.handler to set the image on the view and notify the callback. When loading fails,
 * nothing is cached, shown or reported.
 */
package com.cyrodor.chuangyebao.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程读本地文件或下载网络图片，写进 {@link BitmapCache} 的缓存，再回到主线程显示
 */
class LoadBitmapTask extends Thread {
    private final BitmapCache cache;
    private final boolean isLocal;
    private final String localUrl;
    private final String netUrl;
    private final String key;
    private final BitmapCallback callback;
    private final ImageView view;

    LoadBitmapTask(BitmapCache cache, boolean isLocal, String localUrl, String netUrl, String key,
                   BitmapCallback callback, ImageView view) {
        this.cache = cache;
        this.isLocal = isLocal;
        this.localUrl = localUrl;
        this.netUrl = netUrl;
        this.key = key;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        final Bitmap bitmap = load();
        // A failed load returns here, so the view keeps its current image and the callback is not
        // called.
        if (bitmap == null) return;
        cache.cacheBitmap(key, bitmap);
        cache.handler.post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onBitmapLoaded(view, bitmap, netUrl);
                }
            }
        });
    }

    private Bitmap load() {
        try {
            if (isLocal) {
                return cache.loadSampledBitmap(localUrl);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(netUrl).openConnection();
            // Try-with-resources closes the stream before the finally block disconnects. The
            // network image is decoded by decodeStream without sampling options, unlike the local
            // path.
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
