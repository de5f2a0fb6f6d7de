/*
 * Base activity that wraps each subclass layout in a shared frame. The frame holds an action bar
 * (back arrow, close text, title, menu strip and bottom line), a content area and a loading
 * overlay. setContentView builds the frame and puts the subclass view in its content slot.
 * initView then looks up the frame's views and wires both back and close to goBack, so the setters
 * here need initView to have run first. Loading goes through showLoading or setLoadingMode, which
 * toggle an animated image or a progress bar together with the overlay. The overridden
 * showProgress, hideProgress and showMessage hooks route into these or into a toast.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Actionbar 页面基类
 */
public abstract class ActionbarActivity<T extends BasePresenter> extends BaseStatisticsActivity<T> {
    protected RelativeLayout actionbarLayout;
    protected ImageView actionbarBack;
    private ImageView actionbarTips;
    private TextView titleTv;
    private LinearLayout menuLayout;
    private View bottomLine;
    protected FrameLayout contentLayout;
    private TextView closeTv;

    /**
     * Overlay toggled together with loadingImage (mode 1) or loadingProgress (mode 2).
     */
    private RelativeLayout loadingLayout;
    protected ImageView loadingImage;
    private ProgressBar loadingProgress;

    @Override
    public void setContentView(View view) {
        View layout = getLayoutInflater().inflate(R.layout.activity_actionbar, null);
        ((FrameLayout) layout.findViewById(R.id.content)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The caller's view fills the content slot in both directions, and onContentReady runs
        // before the frame reaches the window, so an override sees the combined tree while it is
        // still detached.
        onContentReady();
        super.setContentView(layout);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each field below stays null until this lookup runs, so the setters in this class must
        // not be called earlier.
        actionbarLayout = getView(R.id.actionbar);
        actionbarBack = getView(R.id.actionbar_back);
        actionbarTips = getView(R.id.actionbar_tips);
        titleTv = getView(R.id.actionbar_title);
        menuLayout = getView(R.id.actionbar_menu);
        bottomLine = getView(R.id.actionbar_bottom_line);
        contentLayout = getView(R.id.content);
        loadingLayout = getView(R.id.loading);
        loadingImage = getView(R.id.loading_image);
        loadingProgress = getView(R.id.loading_progress);
        closeTv=getView(R.id.actionbar_close);

        // 如果此页面没有返回按钮，又没有其他关闭按钮，此页面的生命没有出口，页面初始化错误，停止运行
        if (actionbarBack == null && closeTv == null) {
            ToastUtils.show(mContext, "页面初始化错误,请重启程序");
            // exit() ends the page, and the return skips wiring listeners onto views that were not
            // found.
            exit();
            return;
        }
        // Back and close both end in goBack, so a subclass that overrides goBack changes both
        // exits at once.
        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    // 内容视图已加入布局、尚未设置到窗口时调用，子类可覆写
    protected void onContentReady() {

    }

    /**
     * true maps to VISIBLE and false to GONE, never INVISIBLE, so hidden views give up their
     * layout space.
     */
    public void setViewsVisible(boolean show, View... views) {
        if (show) {
            setViewsVisibility(View.VISIBLE, views);
        } else {
            setViewsVisibility(View.GONE, views);
        }
    }

    public void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Always uses mode 1, the animated image.
     */
    public void showLoading(boolean isShow) {
        setLoadingMode(1, isShow);
    }

    /**
     * Mode 1 shows the animated image and mode 2 the progress bar; any other mode changes neither
     * and only toggles the overlay. An early return when the indicator is already in the requested
     * state also skips the overlay update: calling showLoading(true) twice makes the second call
     * stop at the first return.
     */
    public void setLoadingMode(int mode, boolean isShow) {
        switch (mode) {
            case 1:
                if (isShow) {
                    if (loadingImage.getVisibility() == View.VISIBLE) {
                        return;
                    } else {
                        loadingImage.setVisibility(View.VISIBLE);
                        if (mActivity != null && !mActivity.isFinishing()) {
                            // The Glide load supplies the animation; it is skipped while the
                            // activity is finishing, which leaves the image visible but without
                            // the loaded drawable.
                            Glide.with(ActionbarActivity.this).load(R.drawable.common_loading).into(loadingImage);
                        }
                    }
                } else {
                    if (loadingImage.getVisibility() == View.GONE) {
                        return;
                    } else {
                        loadingImage.setVisibility(View.GONE);
                        // While hidden, the static resource replaces whatever drawable Glide put
                        // into the view.
                        loadingImage.setImageResource(R.drawable.common_loading);
                    }
                }
                break;
            case 2:
                // Only a repeated show is cut short; a hide always falls through, so the overlay
                // is hidden as well.
                if (isShow && loadingProgress.getVisibility() == View.VISIBLE) {
                    return;
                }
                setViewsVisible(isShow, loadingProgress);
                break;
            default:
                break;
        }
        setLayoutVisible(loadingLayout, isShow);
    }

    /**
     * A null layout is ignored, and a show on an already visible layout returns early; a hide
     * always writes GONE.
     */
    public void setLayoutVisible(RelativeLayout layout, boolean visible) {
        if (layout != null) {
            if (visible && layout.getVisibility() == View.VISIBLE) {
                return;
            }
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionbarVisible(boolean visible) {
        actionbarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public void setActionbarBackground(int drawable) {
        actionbarLayout.setBackgroundResource(drawable);
    }

    public void setCloseVisible(boolean visible){
        if (visible){
            closeTv.setVisibility(View.VISIBLE);
        } else {
            closeTv.setVisibility(View.GONE);
        }
    }

    public void setBackIcon(int backIcon) {
        actionbarBack.setImageResource(backIcon);
    }

    public void goBack() {
        exit();
    }

    /**
     * Sends the platform title call to the action bar's own title view, resolving the string
     * resource first.
     */
    @Override
    public void setTitle(int resId) {
        setTitleText(getResources().getString(resId));
    }

    public void setTitleText(String title) {
        // Setting a title also shows the action bar, even after an earlier
        // setActionbarVisible(false).
        setActionbarVisible(true);
        titleTv.setText(title);
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

    @Override
    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    /**
     * colorValue must be a string that Color.parseColor accepts, such as "#E5E5E5"; any other
     * string throws IllegalArgumentException.
     */
    public void setBottomLineColor(String colorValue) {
        bottomLine.setBackgroundColor(Color.parseColor(colorValue));
    }

    public void setMenuVisible(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addMenuView(View view, LinearLayout.LayoutParams params) {
        // The menu strip is revealed on each add, and the new view is appended after the ones
        // added earlier.
        setMenuVisible(true);
        menuLayout.addView(view, params);
    }

    public ImageView addMenuIcon(int iconRes, View.OnClickListener clickListener) {
        ImageView imageView = new ImageView(ActionbarActivity.this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(iconRes);
        imageView.setOnClickListener(clickListener);
        // Width is the 48dp dimension converted to pixels and truncated to int; height fills the
        // action bar.
        addMenuView(imageView, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_48), ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public TextView addMenuText(int textRes, View.OnClickListener clickListener) {
        // Uses colorTheme as the default text colour.
        return addMenuTextWithColor(textRes, R.color.colorTheme, clickListener);
    }

    public TextView addMenuTextWithColor(int textRes, int colorRes, View.OnClickListener clickListener) {
        TextView textView = new TextView(ActionbarActivity.this);
        // The style is applied first, so the explicit colour set below overrides any colour the
        // style carries.
        textView.setTextAppearance(mContext, R.style.ToolBarStyle);
        int padding = (int)getResources().getDimension(R.dimen.dp_6);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setTextColor(ContextCompat.getColor(mContext, colorRes));
        textView.setText(textRes);
        textView.setOnClickListener(clickListener);
        addMenuView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(mContext, message);
    }

    @Override
    public void showProgress() {
        // Skips the overlay once the activity is finishing; hideProgress has no such check.
        if (!isFinishing()) {
            showLoading(true);
        }
    }

    @Override
    public void hideProgress() {
        showLoading(false);
    }

    @Override
    public boolean useLightMode() {
        // Light mode is requested only on API 21 (Lollipop) and above.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP;
    }

}
