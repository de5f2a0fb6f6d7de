/*
 * Hosts the home screen: an action bar with search and ask entries, channel tabs paired with a
 * view pager, a channel-manager button and an unread-message badge. The presenter fills the tabs
 * and pager through this fragment's child fragment manager. Event-bus messages either ask the
 * presenter to select a page by number or open another activity. Message-count events update the
 * badge, capped at 99, and keep the raw JSON so that a badge tap can pass it on to
 * UserMessageActivity.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ChannelContract;
import com.cyrodor.chuangyebao.bean.MessageNum;
import com.cyrodor.chuangyebao.utils.AccessUtils;
import com.cyrodor.chuangyebao.view.AskActivity;
import com.cyrodor.chuangyebao.view.FollowActivity;
import com.cyrodor.chuangyebao.view.SearchActivity;
import com.cyrodor.chuangyebao.view.TutorActivity;
import com.cyrodor.chuangyebao.view.UserMessageActivity;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.SuperTabLayout;

public class HomeFragment extends BaseStatFragment<ChannelContract.ChannelPresenter> implements ChannelContract.ChannelView {


    TextView searchText;
    TextView askText;
    SuperTabLayout channelTab;
    ImageView channelManagerButton;
    ViewPager viewPager;
    RelativeLayout unreadLayout;
    TextView unreadText;

    public static HomeFragment newInstance(Object... params) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    /**
     * Holds the last non-empty message-count JSON; it is null until the first count arrives and is
     * left unchanged by empty updates.
     */
    private String msgNumJson;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        searchText = getView(R.id.actionbar_serach);
        askText=getView(R.id.actionbar_ask);
        channelTab = getView(R.id.home_channel);
        channelManagerButton = getView(R.id.home_channel_manager);
        viewPager = getView(R.id.home_viewpager);
        unreadLayout = getView(R.id.rl_unread_message);
        unreadText = getView(R.id.tv_unread_message);
        // All four clickable views share onClick, which branches on the view id.
        searchText.setOnClickListener(this);
        askText.setOnClickListener(this);
        channelManagerButton.setOnClickListener(this);
        unreadLayout.setOnClickListener(this);


    }

    @Override
    public void initPresenter() {
        if (null != mPresenter)
            mPresenter.initPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public FragmentManager getChannelFragmentManager() {
        // The child manager keeps the channel pages nested inside this fragment's lifecycle.
        return getChildFragmentManager();
    }

    @Override
    public SuperTabLayout getTabLayout() {
        return channelTab;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }


    /**
     * The result of selectPage decides the fallback: when selecting page 17 returns false,
     * TutorActivity is opened instead.
     */
    @Subscribe(tags = {@Tag("user")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToTutor(String path) {
        if (mPresenter != null) {
            if (!mPresenter.selectPage(17))
                advance(TutorActivity.class);
        }
    }

    /**
     * Either tag opens FollowActivity; the payload is not read.
     */
    @Subscribe(tags = {@Tag("/article/article/save"), @Tag("/video/video/save")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToFollow(String path) {
        advance(FollowActivity.class);
    }
    @Subscribe(tags = {@Tag("goBusinessTV")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToBusinessTV(String path) {
        if (mPresenter != null) {
            mPresenter.selectPage(15);
        }
    }


    @Subscribe(tags = {@Tag("/training/main/home")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToTrain(String path) {
        if (mPresenter != null) {
            mPresenter.selectPage(18);
        }
    }

    /**
     * A "0" payload selects page 11, as the TabClickBackTop handler below also does; other values
     * change nothing.
     */
    @Subscribe(tags = {@Tag("MainTabChange")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMainTabChange(String inx) {
        if (mPresenter != null) {
            if (inx.equals("0")) {
                mPresenter.selectPage(11);
            }
        }
    }

    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String inx) {
        if (mPresenter != null) {
            if (inx.equals("0")) {
                mPresenter.selectPage(11);
            }
        }
    }

    /**
     * A "0" payload selects page 12; other values change nothing.
     */
    @Subscribe(tags = {@Tag("headline")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabHeadline(String inx) {
        if (mPresenter != null) {
            if (inx.equals("0")) {
                mPresenter.selectPage(12);
            }
        }
    }

    /**
     * The payload is ignored and page 11 is selected.
     */
    @Subscribe(tags = {@Tag("QuestionAndAnswer")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToRecommend(String path) {
            mPresenter.selectPage(11);
    }

    @Subscribe(tags = {@Tag("/content/video/list")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToVideo(String path) {
        mPresenter.selectPage(14);
    }
    @Subscribe(tags = {@Tag("/ugc/my/mymsgnum")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMsgNumChnage(String info) {
        updateMessageCount(info);
    }

    /**
     * Only hides the badge, and only when the stored UserIsLogin flag is false or absent; showing
     * it again is left to updateMessageCount. GONE also frees the badge's layout space, unlike the
     * INVISIBLE used there.
     */
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void changeMsgVisiable(String info) {
        if(!SharedUtils.getBoolean("UserIsLogin",false))
            unreadText.setVisibility(View.GONE);
    }

    /**
     * 更新消息数
     *
     */

    public void updateMessageCount(String msNum) {
        // Null and empty strings both hide the badge without touching msgNumJson.
        if (!TextUtils.isEmpty(msNum)) {
            msgNumJson = msNum;
            MessageNum num = JSON.parseObject(msNum, MessageNum.class);
            // The badge shows when any of the four counts is positive, and the sum is capped for
            // display. Counts 40, 30, 20 and 15 total 105 and show 99, while 3, 0, 1 and 0 show 4;
            // all zero hides the badge with INVISIBLE.
            if (num.push_num > 0 || num.notify_num > 0 || num.msg_num > 0 || num.note_num > 0) {
                unreadText.setVisibility(View.VISIBLE);
                int total = num.push_num + num.notify_num + num.msg_num + num.note_num;
                unreadText.setText(String.valueOf(total > 99 ? 99 : total));
            } else unreadText.setVisibility(View.INVISIBLE);
        } else {
            unreadText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by isCanClick end here.
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.actionbar_serach:
                advance(SearchActivity.class);
                break;
            case R.id.actionbar_ask:
                // The ask screen opens only when AccessUtils grants access for this fragment
                // manager, and it receives 0 as its argument.
                if (AccessUtils.canAccessWith(getMyFragmentManager())) {
                    advance(AskActivity.class, 0);
                }
                break;
            case R.id.home_channel_manager:
                mPresenter.showChannelDialog();
                break;
            case R.id.rl_unread_message:
                // Passes the last count JSON, which may still be null if no count has arrived.
                if(AccessUtils.canAccess())
                advance(UserMessageActivity.class, msgNumJson);
                break;

        }

    }

}
