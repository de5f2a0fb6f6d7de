// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): an image to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
