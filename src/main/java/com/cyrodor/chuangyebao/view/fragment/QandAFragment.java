package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.MessageNum;
import com.cyrodor.chuangyebao.presenter.IndustryTabsContract;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.AskActivity;
import com.cyrodor.chuangyebao.view.SearchActivity;
import com.cyrodor.chuangyebao.view.UserMessageActivity;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.SuperTabLayout;

/**
 * 问答页面
 */
public class QandAFragment extends BaseStatFragment<IndustryTabsContract.IndustryTabsPresenter> implements IndustryTabsContract.IndustryTabsView {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_qanda;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    public static QandAFragment newInstance(Object... params) {
        QandAFragment fragment = new QandAFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    TextView searchText, askText, askButton;
    RelativeLayout unreadMessageLayout;
    TextView unreadMessageText;
    SuperTabLayout channelTabLayout;
    ViewPager contentPager;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        searchText = getView(R.id.actionbar_serach);
        askText = getView(R.id.actionbar_ask);
        channelTabLayout = getView(R.id.qanda_channel);
        contentPager = getView(R.id.qanda_viewpager);
        askButton = getView(R.id.tv_ask);
        unreadMessageLayout = getView(R.id.rl_unread_message);
        unreadMessageText = getView(R.id.tv_unread_message);

        searchText.setOnClickListener(this);
        askText.setOnClickListener(this);
        askButton.setOnClickListener(this);
        unreadMessageLayout.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        if(mPresenter!=null){
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public void onClick(View view) {
        if(!isCanClick(view)) return;
        switch (view.getId()){
            case R.id.actionbar_serach:
                advance(SearchActivity.class);
                break;
            // Both ask entries require a login with a bound mobile number before opening the ask
            // screen with 0.
            case R.id.actionbar_ask:
            case R.id.tv_ask:
                if (FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                    advance(AskActivity.class,0);
                }
                break;
            case R.id.rl_unread_message:
                // The message list needs only a login, not a bound mobile number.
                if(FeedItemBinder.checkLogin()) {
                    advance(UserMessageActivity.class);
                }
                break;
        }
    }

    @Subscribe(tags = @Tag("/wenda/category/list"), thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToQandA(String value) {
        Logger.e("切换分类："+value);
        mPresenter.selectCategory(value);
    }

    @Subscribe(tags = @Tag("TabClickBackTop"), thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String position) {
        // Only the payload "10" refers to this tab. It refreshes whichever page the pager is
        // showing.
        if (mPresenter != null && position.equals("10")) {
            mPresenter.onTabClicked(contentPager.getCurrentItem());
        }
    }

    @Subscribe(tags = @Tag("/ugc/my/mymsgnum"), thread = ThreadMode.MAIN_THREAD)
    public void rxMsgNumChnage(String content){
        updateMessageNum(content);
    }

    @Subscribe(tags = @Tag("UserIsLogin"), thread = ThreadMode.MAIN_THREAD)
    public void changeMsgVisiable(String content) {
        // The stored login flag is read instead of the event payload. Logging in shows nothing
        // until the next count event arrives.
        boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
        if (!isLogin) {
            unreadMessageText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty string or all-zero counts makes the badge INVISIBLE, which keeps its space. Logout
     * uses GONE instead.
     */
    public void updateMessageNum(String msgString) {
        if (!TextUtils.isEmpty(msgString)) {
            MessageNum msgNum = JSON.parseObject(msgString, MessageNum.class);
            if (msgNum.push_num > 0 || msgNum.notify_num > 0
                    || msgNum.msg_num > 0 || msgNum.note_num > 0) {
                unreadMessageText.setVisibility(View.VISIBLE);
                // The four counts are summed and capped, so 60 + 50 = 110 shows as 99.
                int unreadCount = msgNum.push_num + msgNum.notify_num + msgNum.msg_num + msgNum.note_num;
                if (unreadCount > 99) {
                    unreadCount = 99;
                }
                unreadMessageText.setText(String.valueOf(unreadCount));
            } else {
                unreadMessageText.setVisibility(View.INVISIBLE);
            }
        } else {
            unreadMessageText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public FragmentManager getPagerFragmentManager() {
        // Child manager, so the pager pages are nested inside this fragment.
        return getChildFragmentManager();
    }

    @Override
    public SuperTabLayout getTabLayout() {
        return channelTabLayout;
    }

    @Override
    public ViewPager getViewPager() {
        return contentPager;
    }

}
