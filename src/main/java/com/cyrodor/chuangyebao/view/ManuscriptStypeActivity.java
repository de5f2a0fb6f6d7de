package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ManuscriptContract2;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.widget.SuperTabLayout;

public class ManuscriptStypeActivity extends ActionbarActivity<ManuscriptContract2.ManuscriptPresenter> implements ManuscriptContract2.ManuscriptView {


    @BindView(R.id.manuscript_tab)
    SuperTabLayout manuscriptTab;
    @BindView(R.id.manuscript_viewpager)
    ViewPager manuscriptViewPager;
    private String title = "";
    private int type;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                title = getIntent().getStringExtra("p0");
                type = getIntent().getIntExtra("p1", 0);
                setTitleText(title);
            }
        } else {
            title = savedInstanceState.getString("p0", "");
            type = savedInstanceState.getInt("p1", 0);
            setTitleText(title);
        }
        addMenuText(R.string.publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FeedItemBinder.checkLoginAndBindMobile(getTabFragmentManager())) {
                } else {
                    switch (type) {
                        case 0:
                            advance(PublishArticleActivity.class);
                            break;
                        case 1:
                            advance(PublishVideoActivity.class);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        mPresenter.setupWithPager(type, manuscriptViewPager, manuscriptTab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("p0", title);
        outState.putInt("p1", type);
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Subscribe(tags = {
            @Tag("/article/article/save"),
            @Tag("/video/video/save")
    }, thread = ThreadMode.MAIN_THREAD)
    public void closeView(String message) {
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_manuscript_stype;
    }
}
