package org.lorsanex.footstone.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.lorsanex.footstone.AppComponent;

/**
 * 框架中的 Activity 需实现的接口, ActivityDelegate 据此代理 Activity 的生命周期
 */
public interface IActivity {

    /**
     * 提供 AppComponent, 在布局设置之后调用
     */
    void setupActivityComponent(@NonNull AppComponent appComponent);

    /**
     * 是否注册 RxBus
     */
    boolean useRxBus();

    /**
     * 是否使用 Fragment
     */
    boolean useFragment();

    /**
     * 是否隐藏导航栏和状态栏
     */
    boolean hasHideUIMenu();

    /**
     * 状态栏是否使用深色文字
     */
    boolean useLightMode();

    /**
     * 布局是否使用窗口背景色
     */
    boolean useWindowBackground();

    /**
     * 是否可以右滑关闭
     */
    boolean useSwipeFinish();

    /**
     * 布局文件的 id, 返回 0 则不设置布局
     */
    int getLayoutId(Bundle savedInstanceState);

    void initView(Bundle savedInstanceState);

    void initPresenter();
}
