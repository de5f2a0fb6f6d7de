/*
 * A WebView that listens to its own long presses. When the pressed element is an image or a linked
 * image, it passes the hit test's extra string to the registered callback. Every constructor
 * registers the listener, whichever inflation path is used.
 */
package com.cyrodor.chuangyebao.view.myzxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * 长按网页里的图片时把图片地址交给 LongClickCallBack（页面据此弹出保存或识别二维码）。
 */
public class CustomWebView extends WebView implements View.OnLongClickListener {
    private LongClickCallBack mCallBack;

    public CustomWebView(Context context) {
        super(context);
        setOnLongClickListener(this);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        HitTestResult result = getHitTestResult();
        if (result != null && mCallBack != null) {
            int type = result.getType();
            // Links without images, text and empty areas fall through to the false return below.
            if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                mCallBack.onLongClickCallBack(result.getExtra());
                // Returning true consumes the press, so the WebView's default long-press handling
                // does not start.
                return true;
            }
        }
        // With no callback set, or any other hit type, the WebView handles the press normally.
        return false;
    }

    public void setLongClickCallBack(LongClickCallBack callBack) {
        mCallBack = callBack;
    }

    /** 长按了网页里的图片 */
    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }
}
