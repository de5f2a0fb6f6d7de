/*
 * A WebView that layouts can declare, built through the constructor that takes layout attributes.
 */
package com.cyrodor.chuangyebao.view.webapp;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
