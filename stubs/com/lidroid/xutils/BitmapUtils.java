// Stands in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served): loads an image into a view
// through Glide. An ImageView gets the image, any other view its background; the loading and failure
// drawables of the config show meanwhile. A callback is told after the image is set.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapCacheListener;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapCacheListener cacheListener;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
                                         final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig displayConfig = config != null ? config : new BitmapDisplayConfig();
        setDrawable(container, displayConfig.getLoadingDrawable());
        if (callBack != null) {
            callBack.onLoadStarted(container, uri, displayConfig);
        }
        Glide.with(container).asBitmap().load(uri).into(new CustomViewTarget<T, Bitmap>(container) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
                if (callBack != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.URI);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                setDrawable(container, displayConfig.getLoadFailedDrawable());
                if (callBack != null) {
                    callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
                }
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }

    public void configBitmapCacheListener(BitmapCacheListener listener) {
        cacheListener = listener;
    }

    /** Clears the memory cache at once and the disk cache in the background, then tells the listener. */
    public void clearCache() {
        Glide.get(context).clearMemory();
        new Thread(() -> {
            Glide.get(context).clearDiskCache();
            handler.post(() -> {
                if (cacheListener != null) {
                    cacheListener.onClearCacheFinished();
                }
            });
        }).start();
    }

    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }
}
