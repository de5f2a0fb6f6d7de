package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.MyApplication;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SplashContract;
import com.cyrodor.chuangyebao.bean.MessageNum;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.dialog.MainPublishDialog;
import com.cyrodor.chuangyebao.view.fragment.FindProjectFragment;
import com.cyrodor.chuangyebao.view.fragment.HomeFragment;
import com.cyrodor.chuangyebao.view.fragment.QandAFragment;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.NoScrollViewPager;

public class MainAtlasActivity extends ActionbarActivity<SplashContract.SplashPresenter> implements SplashContract.SplashView {


    @BindView(R.id.main_home_icon)
    ImageView mainHomeIcon;
    @BindView(R.id.main_home_text)
    TextView mainHomeText;
    @BindView(R.id.main_home)
    RelativeLayout mainHome;
    @BindView(R.id.main_ask_icon)
    ImageView mainAskIcon;
    @BindView(R.id.main_ask_text)
    TextView mainAskText;
    @BindView(R.id.main_ask)
    RelativeLayout mainAsk;
    @BindView(R.id.main_go_icon)
    ImageView mainGoIcon;
    @BindView(R.id.main_go_text)
    TextView mainGoText;
    @BindView(R.id.main_go)
    RelativeLayout mainGo;
    @BindView(R.id.main_service_icon)
    ImageView mainServiceIcon;
    @BindView(R.id.main_service_text)
    TextView mainServiceText;
    @BindView(R.id.main_service)
    RelativeLayout mainService;
    @BindView(R.id.main_user_icon)
    ImageView mainUserIcon;
    @BindView(R.id.main_user_unread)
    ImageView mainUserUnread;
    @BindView(R.id.main_user_text)
    TextView mainUserText;
    @BindView(R.id.main_user_layout)
    RelativeLayout mainUserLayout;
    @BindView(R.id.main_user)
    RelativeLayout mainUser;

    @BindView(R.id.main_content)
    NoScrollViewPager mainContent;
    @BindView(R.id.main_line)
    View mainLine;
    @BindView(R.id.main_tab)
    LinearLayout mainTab;

    private int initialTab = 0;
    private int currentTab = -1;
    private boolean fullScreen;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MyApplication application = (MyApplication) getApplication();
        application.getAppComponent().appManager().exitOtherActivity(this);
        setOnClick(mainHome, mainAsk, findViewById(R.id.main_publish), mainService, mainUser);

        mainTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                List<Fragment> fragments = new ArrayList<>();
                fragments.add(HomeFragment.newInstance());
                fragments.add(QandAFragment.newInstance());
                fragments.add(FindProjectFragment.newInstance());
                fragments.add(UserFragment.newInstance());
                BasePagerFragmentAdapter pager = new BasePagerFragmentAdapter(getSupportFragmentManager(), fragments);
                mainContent.setAdapter(pager);
                mainContent.setOffscreenPageLimit(fragments.size());
                mainContent.setCurrentItem(initialTab);
                selectTab(initialTab);
            }
        });

        adPending = true;
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {

            case R.id.main_home:
                selectTab(0);
                break;
            case R.id.main_ask:
                selectTab(1);
                break;
            case R.id.main_service:
                selectTab(2);
                break;
            case R.id.main_user:
                selectTab(3);
                break;

            case R.id.main_publish:
                if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                } else {
                    MainPublishDialog.newInstance().show(getMyFragmentManager(), "publishDialog");
                }
                break;
        }
    }

    //分类切换
    @Subscribe(tags = {
            @Tag("/wenda/category/list"),
    }, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToQandA(String message) {
        Logger.e("切换分类.Main：" + message);
        selectTab(1);
    }

    @Subscribe(tags = {
            @Tag("findproject"),
    }, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToFp(String message) {
        Logger.e("切换分类.Main：" + message);
        selectTab(2);
    }

    @Subscribe(tags = {
            @Tag("/article/article/save"),
            @Tag("/video/video/save"),
            @Tag("QuestionAndAnswer"),
    }, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToFollow(String message) {
        selectTab(0);
    }

    @Subscribe(tags = {
            @Tag("projectConsult"),
    }, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToHome(String message) {
        selectTab(0);
        RxBus.get().post("headline", "0");
    }

    //检测是否登陆
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String message) {
        Logger.e("收到登录状态改变广播：" + message);
        if (!SharedUtils.getBoolean("UserIsLogin", false)) {
            updateUnreadBadge(null);
        }
    }

    //跳转登录
    @Subscribe(tags = {@Tag("/user/sso/login")}, thread = ThreadMode.MAIN_THREAD)
    public void rxToLogin(String message) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Subscribe(tags = {@Tag("/ugc/my/mymsgnum")}, thread = ThreadMode.MAIN_THREAD)
    public void rxMsgNumChnage(String message) {
        updateUnreadBadge(message);
    }

    @Subscribe(tags = {@Tag("HomeTabChange"),}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabShow(String message) {
        if (message.equals("商城")) {
            mainLine.setVisibility(View.GONE);
            mainTab.setVisibility(View.GONE);
        } else {
            mainLine.setVisibility(View.VISIBLE);
            mainTab.setVisibility(View.VISIBLE);
        }
    }

    //    处理横屏
    @Subscribe(tags = {@Tag("isFullScreen"),}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsFullScreen(String message) {
        Logger.e("rxIsFullScreen:" + message);
        fullScreen = Integer.valueOf(message) == 2;
    }

    //处理消息通知
    @Subscribe(tags = {@Tag("UserMessageReceiver")}, thread = ThreadMode.MAIN_THREAD)
    public void rxChangeToBusinessTV(String message) {
        Logger.e("收到消息通知被点击事件 rxChangeToBusinessTV");
        if (mPresenter != null) {
            mPresenter.handleUserMessage();
        }
    }

    @Subscribe(tags = {@Tag("value")}, thread = ThreadMode.MAIN_THREAD)
    public void rxLoadAd(String message) {
        if (mPresenter != null && !mPresenter.handleUserMessage()) {
            if (adPending) {
                adPending = false;
                mPresenter.loadInterstitial();
            }
        }
    }

    private boolean adPending;

    public void updateUnreadBadge(String newsNum) {
        if (!TextUtils.isEmpty(newsNum)) {
            MessageNum messageNum = JSON.parseObject(newsNum, MessageNum.class);
            if (messageNum.push_num > 0 || messageNum.notify_num > 0 || messageNum.msg_num > 0 || messageNum.note_num > 0) {
                mainUserUnread.setVisibility(View.VISIBLE);
            } else {
                mainUserUnread.setVisibility(View.INVISIBLE);
            }
        } else {
            mainUserUnread.setVisibility(View.INVISIBLE);
        }
    }

    public void selectTab(int tab) {
        if (tab == currentTab) {
            RxBus.get().post("TabClickBackTop", String.valueOf(tab * 10));
            return;
        }

        switch (tab) {
            case 0:
                mainHomeIcon.setSelected(true);
                mainHomeText.setSelected(true);
                break;
            case 1:
                mainAskIcon.setSelected(true);
                mainAskText.setSelected(true);
                break;
            case 2:
                mainServiceIcon.setSelected(true);
                mainServiceText.setSelected(true);
                break;
            case 3:
                mainUserIcon.setSelected(true);
                mainUserText.setSelected(true);
                break;
        }


        switch (currentTab) {
            case 0:
                mainHomeIcon.setSelected(false);
                mainHomeText.setSelected(false);
                break;

            case 1:
                mainAskIcon.setSelected(false);
                mainAskText.setSelected(false);
                break;
            case 2:
                mainServiceIcon.setSelected(false);
                mainServiceText.setSelected(false);
                break;
            case 3:
                mainUserIcon.setSelected(false);
                mainUserText.setSelected(false);
                break;
        }

        mainContent.setCurrentItem(tab, false);
        currentTab = tab;

        RxBus.get().post("MainTabChange", String.valueOf(currentTab));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String topic_type = uri.getQueryParameter("topic_type");
                String topic_id = uri.getQueryParameter("topic_id");
                if (topic_type != null && topic_type.length() > 0 && topic_id != null && topic_id.length() > 0) {
                    Logger.e("MainAtlasActivity scheme topicType:" + topic_type + " topicId:" + topic_id);
                    Map<String, String> map = new HashMap<>();
                    map.put("topic_type", topic_type);
                    map.put("topic_id", topic_id);
                    SharedUtils.put("UserMessageReceiver", JSON.toJSONString(map));
                    intent.setData(null);
                }
            }
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean useSwipeFinish() {
        return false;
    }

    @Override
    public boolean useFragment() {
        return false;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void exit() {
        if (fullScreen) {
            fullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - oldClickTime < 1000) {
                moveTaskToBack(false);
            } else {
                oldClickTime = currentTime;
                ToastUtils.show(mActivity, R.string.app_exit);
            }
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main_atlas;
    }
}
