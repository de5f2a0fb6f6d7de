package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.MessageContract;

/**
 * 消息中心：五个消息页签。"p0" 是未读数 JSON（可为空），"p1" 是要打开的页签。
 */
public class UserMessageActivity extends ActionbarActivity<MessageContract.MessagePresenter>
        implements MessageContract.MessageView, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private View indicator;
    private TextView[] tabs;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_message;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.message_center);
        viewPager = getView(R.id.message_viewpager);
        indicator = getView(R.id.message_indicator);
        tabs = new TextView[]{getView(R.id.message_tab0), getView(R.id.message_tab1), getView(R.id.message_tab2),
                getView(R.id.message_tab3), getView(R.id.message_tab4)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // The tab to open comes as "p1"; the first tab is shown otherwise.
        Bundle extras = getIntent().getExtras();
        int tab = extras == null ? 0 : extras.getInt("p1", 0);
        if (tab > 0 && tab < tabs.length) {
            viewPager.setCurrentItem(tab);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPresenter.selectTab(position, tabs[0], tabs[1], tabs[2], tabs[3], tabs[4]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View getIndicator() {
        return indicator;
    }
}
