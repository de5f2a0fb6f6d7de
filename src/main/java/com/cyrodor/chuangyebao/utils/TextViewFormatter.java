/*
 * Renders html into a TextView as styled text and makes its links clickable.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 把回答的 html 内容显示成带格式、链接可点的文字
 */
public class TextViewFormatter {
    private final Context context;

    public TextViewFormatter(Context context) {
        this.context = context;
    }

    public void format(TextView textView, String html) {
        textView.setText(html == null ? "" : Html.fromHtml(html));
        // Without LinkMovementMethod, links in the text would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
