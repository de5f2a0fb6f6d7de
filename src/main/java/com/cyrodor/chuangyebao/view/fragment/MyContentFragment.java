/*
 * Shows a refreshable content list whose type and sub-tab index arrive as argument keys p0 and p1.
 * Both values survive recreation through saved state and are handed to the presenter. Event-bus
 * messages on either of the two ugc tags make the presenter refresh.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.MyArticleContract;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class MyContentFragment extends RefreshFragment<MyArticleContract.MyArticlePresenter> implements MyArticleContract.MyArticleView {

    /**
     * 0:文章  1:视频
     */
    private int type;

    /**
     * 子Tab索引
     */
    private int subType;

    public static MyContentFragment newInstance(Object... params) {
        MyContentFragment fragment = new MyContentFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Saved state wins over arguments; a missing key reads as 0, which getPageName treats as
        // the first type.
        if (savedInstanceState == null) savedInstanceState = getArguments();
        type = savedInstanceState.getInt("p0");
        subType = savedInstanceState.getInt("p1");
    }

    @Override
    public void initPresenter() {
        if (null != mPresenter)
            mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", type);
        outState.putInt("p1", subType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getPageName() {
        // 0 selects the first title and any other value selects the second.
        return type == 0 ? "我的文章" : "我的视频";
    }

    @Override
    public int getContentType() {
        return type;
    }

    @Override
    public int getFilterIndex() {
        return subType;
    }

    /**
     * The payload is ignored, so an event on either tag refreshes the list whatever its type.
     */
    @Subscribe(tags = {@Tag("/ugc/my/article"), @Tag("/ugc/my/video")}, thread = ThreadMode.MAIN_THREAD)
    public void updateData(String s) {
        mPresenter.onStartRefresh();
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }
}
