/*
 * A WebView that calls its load-finish listener on the first draw, after the listener is set, in
 * which the page content has a height above zero.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView，页面内容第一次真正画出来（内容高度大于 0）时回调 OnLoadFinishListener 一次，
 * 比 onPageFinished 更晚，页面据此再显示出来，避免白屏。
 */
public class SuperWebView extends WebView {
    private OnLoadFinishListener mOnLoadFinishListener;

    public SuperWebView(Context context) {
        super(context);
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOnLoadFinishListener != null && getContentHeight() > 0) {
            // The field is cleared before the call, so the listener fires only once, and a new
            // listener set from inside the callback is kept.
            OnLoadFinishListener listener = mOnLoadFinishListener;
            mOnLoadFinishListener = null;
            listener.onLoadFinish();
        }
    }

    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        mOnLoadFinishListener = onLoadFinishListener;
        // Invalidating forces a draw, so a page whose content is already laid out still reports
        // soon after the listener is set.
        invalidate();
    }

    public interface OnLoadFinishListener {
        void onLoadFinish();
    }
}
