/*
 * A base dialog that, when created, drops the title bar, inflates the layout id given to its
 * constructor, and docks the window full width at the bottom. It then calls the subclass's
 * initViews.
 */
package com.cyrodor.chuangyebao.view.myzxing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的对话框，内容为 layoutId 的布局；子类在 initViews 里找控件、设事件。
 */
public abstract class CustomDialog extends Dialog {
    private final int layoutId;

    public CustomDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform throws if features
        // are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Runs last, once the layout is in place, so findViewById works inside initViews.
        initViews();
    }

    /** 找控件、设事件 */
    public abstract void initViews();
}
