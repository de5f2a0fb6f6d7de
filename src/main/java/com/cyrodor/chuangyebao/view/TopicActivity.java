/*
 * Topic detail screen: a collapsing header showing the topic's image, name, counts and intro,
 * above a tabbed pager. The presenter sets up the tabs and later delivers the topic through
 * showTopic(), which fills the header and the two follow buttons. The app bar's scroll offset
 * switches between the normal and collapsed toolbar titles. Follow state from button clicks,
 * presenter callbacks and RxBus "topic" events all goes through onFollowStateChanged(), so
 * topic.isConcern and both button labels stay in step.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.TopicContract;
import com.cyrodor.chuangyebao.bean.Topic;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.widget.CollapsibleTextView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.widget.PullToRefreshView;
import org.lorsanex.footstone.widget.SuperTabLayout;

public class TopicActivity extends ActionbarActivity<TopicContract.TopicPresenter>
    implements AppBarLayout.OnOffsetChangedListener, TopicContract.TopicView {

  @BindView(R.id.tv_add_focus)
  TextView tvAddFocus;
  @BindView(R.id.ll_answer_me)
  LinearLayout llAnswerMe;
  @BindView(R.id.ll_answer_check)
  LinearLayout llAnswerCheck;

  @BindView(R.id.rl_toolbar)
  RelativeLayout rlToolbar;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.tv_toolbar_title)
  TextView tvToolbarTitle;
  @BindView(R.id.tab_hot_topic)
  SuperTabLayout tabHotTopic;
  @BindView(R.id.vp_hot_topic)
  ViewPager vpHotTopic;
  @BindView(R.id.tv_toolbar_back)
  ImageView tvToolbarBack;
  @BindView(R.id.ctv_spread)
  CollapsibleTextView ctvSpread;
  @BindView(R.id.abl_head)
  AppBarLayout ab1Head;
  @BindView(R.id.ll_add_focus_head)
  RelativeLayout llAddFoucsTopic;
  @BindView(R.id.tv_add_focus_head)
  TextView tvAddFocusHead;
  @BindView(R.id.tv_toolbar_title_collapsible)
  TextView tvToolBarTitleColl;

  @BindView(R.id.iv_topic)
  ImageView ivTopic;
  @BindView(R.id.tv_topic)
  TextView tvTopic;
  @BindView(R.id.tv_topic_info)
  TextView tvTopicInfo;

  /**
   * Remembers the last scroll position class, so the fully expanded and fully collapsed ends
   * change visibility only once on entry.
   */
  private ScrollState scrollState = ScrollState.EXPANDED;
  private int topicId;
  private String channel;
  private int channelIndex;

  private String intro;
  private Topic topic;

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    if (savedInstanceState == null)
      savedInstanceState = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

    // topicId always comes from the intent. channel and channelIndex come from the saved bundle
    // when one exists, which onSaveInstanceState fills.
    topicId = getIntent().getIntExtra("p0", 0);
    channel = savedInstanceState.getString("p1", "cybht-android");
    channelIndex = savedInstanceState.getInt("p2", 0);
    setSupportActionBar(toolbar);
    // Registered here and removed in onDestroy, so offset callbacks stop before the views are torn
    // down.
    ab1Head.addOnOffsetChangedListener(this);
    tvToolbarTitle.setText(R.string.hot_topic);
  }

  private void updateSpread() {
    // A null or empty intro hides the collapsible text. Otherwise it receives the full intro.
    if (intro == null || intro.equals("")) {
      ctvSpread.setVisibility(View.GONE);
    } else {
      ctvSpread.setFullString(intro);
    }
  }

  @Override
  public void initPresenter() {
    mPresenter.initPresenter(this);
    // Tabs are set up only after the presenter holds this view.
    mPresenter.setupTabs(vpHotTopic, tabHotTopic);
  }

  @Override
  @OnClick({R.id.tv_add_focus, R.id.tv_add_focus_head, R.id.tv_toolbar_back, R.id.ll_answer_me, R.id.iv_share, R.id.ll_answer_check})
  public void onClick(final View v) {
    // isCanClick() can reject the click, and then nothing below runs.
    if (!isCanClick(v)) return;
    switch (v.getId()) {
      case R.id.tv_add_focus: // 添加关注
      case R.id.tv_add_focus_head: // 添加关注
        // Follow buttons do nothing until a topic has loaded, and then they request the opposite
        // of the current isConcern. -1 means no list position.
        if (topic == null) return;
        mPresenter.updateFollowState("topic", !topic.isConcern, -1);
        break;
      case R.id.ll_answer_me:
        mPresenter.shareTopic();
        break;
      case R.id.iv_share: // 分享话题
        if (topic == null) return;
        // The share dialog gets the "topic" type, this topic's id, and its name, intro and logo.
        // Its result callback reports back through showShareResult().
        ShareDialog shareDialog = ShareDialog.newInstance(
            "topic", topicId, 0,
            topic.name, topic.intro, topic.logo);
        shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
          @Override
          public void onShared(int shareId, int type, String platformName, boolean isVip) {
            showShareResult(type, platformName, isVip);
          }
        });
        shareDialog.show(getMyFragmentManager(), "Shared");
        break;
      case R.id.ll_answer_check:
        mPresenter.showPublishDialog();
        break;
      case R.id.tv_toolbar_back: // 返回
        finish();
        break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The same keys initView reads are written before the base class saves its own state.
    outState.putInt("p0",topicId);
    outState.putString("p1",channel);
    outState.putInt("p2",channelIndex);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume() {
    Logger.e("onResume");
    if (mPresenter != null) {
      mPresenter.resumePlayback();
    }
    super.onResume();
  }

  @Override
  public void onPause() {
    Logger.e("onPause");
    if (mPresenter != null) {
      mPresenter.pausePlayback();
    }
    super.onPause();
  }

  @Override
  public String getPageKey() {
    // Example: channel "cybht-android" with index 0 gives "cybht-android_0".
    return channel + "_" + channelIndex;
  }

  @Override
  public int getTopicId() {
    return topicId;
  }

  @Override
  public String getSource() {
    // Example: index 0 gives just "cybht-android", while index 3 gives "cybht-android-3".
    return channelIndex > 0 ? channel + "-" + channelIndex : channel;
  }

  @Override
  public void showTopic(Topic topic) {
    this.topic = topic;
    // intro is set before updateSpread(), which reads the field rather than the topic.
    this.intro = this.topic.intro;
    updateSpread();
    bindTopicViews(topic);
  }

  private void bindTopicViews(Topic topic) {
    ImageLoader.loadImage(mActivity, topic.logo, ivTopic);
    tvTopic.setText("#" + topic.name + "#");
    tvTopicInfo.setText("讨论 " + topic.count.wd_question
        + "   粉丝 " + topic.count.follow);
    // The collapsed title reuses the "#name#" text built just above.
    tvToolBarTitleColl.setText(tvTopic.getText().toString());
    // The loaded isConcern drives both buttons, and position -1 means not tied to a list row.
    onFollowStateChanged(topic.isConcern, -1);
  }

  @Override
  public int getPageType() {
    return 2;
  }

  @Override
  public void onFollowStateChanged(boolean isFollowed, int position) {
    // The topic can still be null if an RxBus event arrives before loading. The labels update
    // anyway, and the value is stored once a topic exists.
    if (topic != null) topic.isConcern = isFollowed;
    tvAddFocus.setText(isFollowed ? R.string.btn_attentioned : R.string.add_focus_topic);
    // The two buttons use different "not followed" strings but share the followed string.
    tvAddFocusHead.setText(!isFollowed ? R.string.focus_topic : R.string.btn_attentioned);
  }

  @Override
  public RecyclerView getRecyclerView() {
    return null;
  }

  @Override
  public PullToRefreshView getPullToRefreshView() {
    return null;
  }

  @Override
  public void showEmpty(boolean isEmpty) {

  }

  @Override
  public boolean isVisibleToUser() {
    return true;
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    // offset 0 means fully expanded. Example: with a total scroll range of 300, an offset of -300
    // is collapsed, while -120 is intermediate and resets the views on every callback.
    if (offset == 0){
      if (scrollState != ScrollState.EXPANDED) {
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolBarTitleColl.setVisibility(View.GONE);
        llAddFoucsTopic.setVisibility(View.GONE);
      }
      scrollState = ScrollState.EXPANDED;
    } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
      if (scrollState != ScrollState.COLLAPSED) {
        tvToolbarTitle.setVisibility(View.GONE);
        tvToolBarTitleColl.setVisibility(View.VISIBLE);
        llAddFoucsTopic.setVisibility(View.GONE);
      }
      scrollState = ScrollState.COLLAPSED;
    } else {
      tvToolbarTitle.setVisibility(View.VISIBLE);
      tvToolBarTitleColl.setVisibility(View.GONE);
      llAddFoucsTopic.setVisibility(View.GONE);
      scrollState = ScrollState.INTERNEDIATE;
    }
  }

  @Override
  public boolean getListType() {
    return true;
  }

  @Override
  public void showBackToTop(boolean isShown) {
  }

  @Override
  protected void onDestroy() {
    ab1Head.removeOnOffsetChangedListener(this);
    super.onDestroy();
  }

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_topic;
  }

  @Override
  public boolean useRxBus() {
    return true;
  }

  @Subscribe(tags = {@Tag("topic")},thread = ThreadMode.MAIN_THREAD)
  public void rxFollowTopic(final String key) {
    // Only the exact strings "true" and "false" change the state, and any other key is ignored.
    if (key.equals("true")) {
      onFollowStateChanged(true, -1);
    } else if (key.equals("false")) {
      onFollowStateChanged(false, -1);
    }
  }

  private enum ScrollState {EXPANDED, COLLAPSED, INTERNEDIATE}
}
