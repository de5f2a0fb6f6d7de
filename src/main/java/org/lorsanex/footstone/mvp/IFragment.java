package org.lorsanex.footstone.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorsanex.footstone.AppComponent;

/**
 * 框架中的 Fragment 需实现的接口, FragmentDelegate 据此代理 Fragment 的生命周期
 */
public interface IFragment {

    /**
     * 提供 AppComponent, 在视图创建后调用
     */
    void setupFragmentComponent(@NonNull AppComponent appComponent);

    /**
     * 是否注册 RxBus
     */
    boolean useRxBus();

    /**
     * 自定义根视图, 返回 null 时使用 getLayoutId 的布局
     */
    View initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    int getLayoutId(Bundle savedInstanceState);

    void initView(View view, Bundle savedInstanceState);

    void initPresenter();

    /**
     * 由外部向 Fragment 传递数据
     */
    void setData(@Nullable Object data);
}
