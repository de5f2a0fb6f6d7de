/*
 * A vertical LinearLayout holding a content TextView with a right-aligned toggle TextView below
 * it. setFullString first shows the text with no cap and then checks the line count after layout.
 * If the text runs past three lines, it shows the toggle and caps the content at three lines with
 * an ellipsis. Each toggle click flips between the capped and the full text.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的简介：超过 3 行时只显示 3 行，下面有“展开”，点开显示全文并变成“收起”。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_LINES = 3;
    private final TextView mContent;
    private final TextView mSpread;
    private boolean mExpanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSpread = new TextView(context);
        mSpread.setGravity(Gravity.END);
        mSpread.setTextColor(Color.parseColor("#3F85F8"));
        mSpread.setVisibility(View.GONE);
        mSpread.setOnClickListener(this);
        addView(mSpread, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 设置全文，先收起显示 */
    public void setFullString(String text) {
        mExpanded = false;
        mContent.setText(text);
        // Lifting the cap before measuring makes getLineCount report the full text; a cap left
        // over from earlier text would hide the extra lines.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mSpread.setVisibility(View.GONE);
        // post runs after the pending layout, when the line count is known; text of three lines or
        // fewer leaves the toggle hidden.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // 排版后才知道行数
                if (mContent.getLineCount() > MAX_LINES) {
                    mSpread.setVisibility(View.VISIBLE);
                    update();
                }
            }
        });
    }

    private void update() {
        // Both the cap and the toggle label follow mExpanded, so callers change only that flag and
        // then call this.
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
        mSpread.setText(mExpanded ? "收起" : "展开");
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        update();
    }
}
