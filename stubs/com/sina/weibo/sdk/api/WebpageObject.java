// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): a web page to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public String defaultText;
    private Bitmap thumb;

    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
