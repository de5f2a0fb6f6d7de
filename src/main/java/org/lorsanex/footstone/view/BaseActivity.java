/*
 * Base activity for MVP screens. onCreate builds the presenter by reflection from the subclass's
 * type argument, calls initView, then initPresenter, which passes this activity to the presenter;
 * onDestroy calls the presenter's onDestroy and clears the held references. setContentView can
 * paint the content with the window background color and wrap it in a swipe layout above a
 * translucent shadow; the shadow fades as the user swipes, and a completed swipe calls exit().
 * Navigation helpers build an Intent from a class or a class name, store the extras under "p0",
 * "p1", … and play slide animations on enter and exit. isCanClick throttles repeated clicks.
 */
package org.lorsanex.footstone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.R;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IActivity;
import org.lorsanex.footstone.mvp.IPresenter;
import org.lorsanex.footstone.mvp.IView;

/**
 * T must be a concrete class with a no-argument constructor, because getT instantiates the first
 * type argument of the runtime class's direct superclass.
 */
public abstract class BaseActivity<T extends IPresenter> extends AppCompatActivity implements View.OnClickListener, IActivity, IView {


    protected Context mContext;
    protected Activity mActivity;

    protected T mPresenter;
    /**
     * View ids that isCanClick lets through without throttling; null or empty means every id is
     * throttled.
     */
    protected List<Integer> noLinitClicks;

    protected boolean isOnClick = true;         //是否处理点击事件
    /**
     * Starts at 0, so the first click always passes, and it changes only when a click is accepted.
     */
    protected long oldClickTime;                //重复点击的存储时间
    protected long clickSleepTime = 300L;       //点击重复时间


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public boolean hasHideUIMenu() {
        return false;
    }

    @Override
    public boolean useRxBus() {

        return false;
    }

    @Override
    public boolean useFragment() {
        return false;
    }

    @Override
    public boolean useLightMode() {
        return true;
    }

    @Override
    public boolean useWindowBackground() {
        return true;
    }

    @Override
    public boolean useSwipeFinish() {
        return true;
    }

    /**
     * Assigned in setContentView before the wrapper is shown, so the swipe callback never reads it
     * before it exists.
     */
    private ImageView ivShadow;


    @Override
    public void setContentView(View view) {
        Logger.e("BaseActivity setContentView");
        if (useWindowBackground()) {
            // Paints the content view itself, not the window, with R.color.windowBackground.
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackground));
        }
        if (useSwipeFinish()) {
            SwipeBackLayout swipeLayout = new SwipeBackLayout(this);
            swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
                @Override
                public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

                    // setAlpha needs Honeycomb; the shadow fades as the content slides, so
                    // fractionScreen 0.25 gives alpha 0.75 and 1 makes it invisible.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ivShadow.setAlpha(1 - fractionScreen);
                    }
                }

                @Override
                public void onFinish() {
                    // Ending through exit() plays the same slide-out animation as the back key.
                    exit();
                }
            });
            if (view != null) {
                swipeLayout.addView(view);
            }
            // RelativeLayout draws children in the order they are added, so the shadow added first
            // fills the parent behind the swipe layout.
            ivShadow = new ImageView(this);
            ivShadow.setBackgroundColor(Color.parseColor("#7F000000"));
            view = new RelativeLayout(this);
            ((RelativeLayout) view)
                    .addView(ivShadow,
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((RelativeLayout) view).addView(swipeLayout);
        }
        // Receives the original view, or the RelativeLayout wrapper when swipe-to-finish is on.
        super.setContentView(view);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // mPresenter is set before initView so initView can use it; it stays null when getT fails.
        mPresenter = getT(this, 0);
        initView(savedInstanceState);
        // Runs after initView, so the presenter is attached only once the views are set up.
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fills the references again if null; otherwise they are cleared only in onDestroy.
        if (mContext == null) mContext = this;
        if (mActivity == null) mActivity = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told first, while the activity references are still set, and then
        // everything is released.
        if (mPresenter != null)
            mPresenter.onDestroy();
        this.mPresenter = null;
        this.mActivity = null;
        this.mContext = null;
    }

    /**
     * 按下返回键时,回调此方法,然后将处理结果返回给系统
     *
     * @param keyCode 对应的按键
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; key repeats from a held button go to super. Returning
        // true consumes the event, so the default back handling does not finish the activity a
        // second time.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否允许按钮重复点击
     *
     * @param v View
     * @return 是否允许重复点击
     */
    public boolean isCanClick(View v) {
        // With isOnClick false every click is rejected, even ids in noLinitClicks.
        if (!isOnClick) return false;

        int id = v.getId();

        // Exempt ids return before the timestamp is read, so they neither wait nor reset the
        // throttle window.
        if (noLinitClicks != null && noLinitClicks.size() > 0)
            for (Integer i : noLinitClicks)
                if (id == i) return true;


        long time = System.currentTimeMillis();
        long timeD = time - oldClickTime;
        // With clickSleepTime 300 and a click accepted at 1000: a click at 1200 gives 200 and is
        // rejected without moving oldClickTime, and a click at 1300 gives 300 and is accepted.
        if (timeD < clickSleepTime)
            return false;
        oldClickTime = time;
        return true;
    }

    /**
     * 初始化 mPresenter
     */
    @Override
    public void initPresenter() {
        if (mPresenter != null)
            mPresenter.initPresenter(this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public FragmentManager getMyFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void advance(Class<?> cls, Object... params) {
        advance(getAdvanceIntent(cls, params));
    }

    @Override
    public void advance(String str, Object... params) {
        advance(getAdvanceIntent(str, params));
    }

    @Override
    public void advance(Intent intent) {
        // overridePendingTransition has to follow startActivity to apply to that transition.
        startActivity(intent);
        setStartActivityAnim();
    }

    @Override
    public void advanceForResult(Class<?> cls, int requestCode, Object... params) {
        advanceForResult(getAdvanceIntent(cls, params), requestCode);
    }

    @Override
    public void advanceForResult(String str, int requestCode, Object... params) {
        advanceForResult(getAdvanceIntent(str, params), requestCode);
    }

    @Override
    public void advanceForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        setStartActivityAnim();
    }

    private void setStartActivityAnim() {
        // overridePendingTransition needs Eclair; on older versions the default transition plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
    }

    /**
     * 页面跳转
     *
     * @param cls     cls
     * @param params  params
     * @return 页面跳转
     */
    private Intent getAdvanceIntent(Class<?> cls, Object... params) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        return putParams(intent, params);
    }

    /**
     * 页面跳转
     *
     * @param str     str
     * @param params  参数
     * @return 页面跳转 intent
     */
    private Intent getAdvanceIntent(String str, Object... params) {
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from this context, so str must be a
        // fully qualified class in this app.
        intent.setClassName(this, str);
        return putParams(intent, params);
    }
    /**
     * 添加跳转参数
     *
     * @param intent intent
     * @param params params
     * @return intent
     */
    private Intent putParams(Intent intent, Object... params) {
        // A null intent, or no params, returns the intent unchanged.
        if (intent == null || params == null || params.length <= 0) return intent;

        // Each param must be Serializable; advance(A.class, "a", 5) stores extras p0 = "a" and p1
        // = 5, and the target reads them back by those keys.
        for (int i = 0; i < params.length; i++)
            intent.putExtra("p" + i, (Serializable) params[i]);

        return intent;
    }

    @Override
    public void exit() {
        exit(true);

    }

    @Override
    public void exit(boolean animate) {
        // finish() comes first so the reverse slide animation replaces the default close
        // transition.
        finish();
        if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            overridePendingTransition(R.anim.view_in_from_left, R.anim.view_out_to_right);
    }

    /**
     * 获取 Presenter
     *
     * @param o     o
     * @param index index
     * @param <T>   Presenter
     * @return null or Presenter
     */
    protected <T> T getT(Object o, int index) {
        // For class A extends BaseActivity<P>, index 0 gives P and a new instance is created. If
        // the superclass is not parameterized, or P cannot be instantiated, the exception is
        // caught and null is returned.
        try {
            //noinspection unchecked
            return ((Class<T>) (((ParameterizedType) (o.getClass()
                    .getGenericSuperclass()))
                    .getActualTypeArguments()[index])).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected <V extends View> V getView(int id){
        // Unchecked cast; a wrong V fails only where the caller uses the result.
        return (V) findViewById(id);
    }

    /**
     * Every view passed gets this as its listener, so its clicks reach onClick, which subclasses
     * override.
     */
    protected void setOnClick(View... views) {
        for (View v : views)
            v.setOnClickListener(this);
    }
}
