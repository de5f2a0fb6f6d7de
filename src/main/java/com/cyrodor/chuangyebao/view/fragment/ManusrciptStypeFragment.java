/*
 * Lists the user's own articles or videos. A content type (0 for articles) and a filter index come
 * from arguments or saved state, and the presenter reads them back. It refreshes when either "my
 * article" or "my video" bus tag fires.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.MyArticleContract;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 文章或者视频页
 */
public class ManusrciptStypeFragment extends BaseRefreshFragment<MyArticleContract.MyArticlePresenter> implements MyArticleContract.MyArticleView {
    private int type;
    private int category;

    public static ManusrciptStypeFragment newInstance(Object... params) {
        ManusrciptStypeFragment fragment = new ManusrciptStypeFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        // Saved state is preferred, with the creation arguments as fallback. A missing key reads
        // as 0.
        Bundle bundle = savedInstanceState;
        if (bundle == null) bundle = getArguments();
        type = bundle.getInt("p0");
        category = bundle.getInt("p1");
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes p0/p1 before calling super, using the keys initView restores from.
        outState.putInt("p0", type);
        outState.putInt("p1", category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getPageName() {
        // Only type 0 is named as articles; any other value is named as videos.
        return type == 0 ? "我的文章" : "我的视频";
    }

    @Override
    public int getContentType() {
        return type;
    }

    @Override
    public int getFilterIndex() {
        return category;
    }

    @Subscribe(tags = {@Tag("/ugc/my/article"), @Tag("/ugc/my/video")}, thread = ThreadMode.MAIN_THREAD)
    public void updateData(String data) {
        mPresenter.onStartRefresh();
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

}
