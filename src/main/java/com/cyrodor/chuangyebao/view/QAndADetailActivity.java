/*
 * Shows the detail page of a question or image-text post and handles its footer actions: thumb,
 * collect, consult, share, answer and topic follow. Its parameters arrive as the bundle keys p0 to
 * p4, read from saved state or intent extras and written back on save. Together they fix the page
 * mode and the values the presenter reads through the getters. The presenter loads the question
 * and calls back showQuestion, setThumbState and setFavoriteState. Thumb and collect wait for that
 * question, and the topic follow call also reads its topic id. The tap on follow goes through
 * ApiClient, and a successful call flips isConcerned and broadcasts the change on the RxBus
 * "topic" tag. A dimming overlay fades in and out with the presenter's sort menu and popup.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.QuestionDetailContract.QuestionDetailPresenter;
import com.cyrodor.chuangyebao.presenter.QuestionDetailContract.QuestionDetailView;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.ToastUtils;

public class QAndADetailActivity extends BaseRefreshActivity<QuestionDetailPresenter> implements QuestionDetailView {
  @BindView(R.id.tv_consult)
  TextView tvConsult;
  @BindView(R.id.tv_collect)
  TextView tvCollect;
  @BindView(R.id.tv_zan)
  TextView tvZan;
  @BindView(R.id.tv_answer)
  TextView tvAnswer;
  @BindView(R.id.ll_consult)
  LinearLayout llConsult;
  @BindView(R.id.trans_bg)
  View transBg;
  @BindView(R.id.tv_toolbar_title)
  TextView tvToolbarTitle;
  @BindView(R.id.ll_add_focus_head)
  RelativeLayout llAddFocusHead;
  @BindView(R.id.tv_add_focus_head)
  TextView tvAddFocus;
  @BindView(R.id.tv_toolbar_title_collapsible)
  TextView tvToolbarTitleColl;

  private AlphaAnimation showAnimation;
  private AlphaAnimation hideAnimation;
  /**
   * Read from extra p3 with default -1; values 700 to 703 inclusive switch the page into
   * image-text mode.
   */
  private int type; //模式类型
  /**
   * Read from p4 with default -1 and handed to the presenter through getSourceId().
   */
  private int commentIndex;
  private int questionId; //id
  private String sourceName;
  private int sourceId;
  private Question question;
  private String pageType;
  /**
   * Follow state of the question's topic, seeded in showQuestion and flipped only after a follow
   * request succeeds.
   */
  private boolean isConcerned;

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_qanda_detail;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    // Saved state wins over intent extras; with neither, an empty bundle makes every read below
    // fall back to its default.
    if (savedInstanceState == null) {
      if (getIntent().getExtras() == null)
        savedInstanceState = new Bundle();
      else
        savedInstanceState = getIntent().getExtras();
    }
    // These keys must match the ones written in onSaveInstanceState; defaults are id 0, source
    // "cybwd-android", source id 0, type -1 and index -1.
    questionId = savedInstanceState.getInt("p0", 0);
    sourceName = savedInstanceState.getString("p1", "cybwd-android");
    sourceId = savedInstanceState.getInt("p2", 0);
    type = savedInstanceState.getInt("p3", -1);
    commentIndex = savedInstanceState.getInt("p4", -1);
    refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorLight));
    transBg.setVisibility(View.GONE);
    tvToolbarTitle.setVisibility(View.GONE);
    tvToolbarTitleColl.setVisibility(View.GONE);
    llAddFocusHead.setVisibility(View.GONE);
    initAnswerLabel();
  }

  private void initAnswerLabel() {
    // For example, type 701 sets the comment label and the "imageText" page type, while -1 sets
    // the answer label and "question"; getPageName and getPageType use the same range.
    if (type >= 700 && type <= 703) {
      tvAnswer.setText(mActivity.getResources().getString(R.string.comment));
      pageType = "imageText";
    } else {
      tvAnswer.setText(mActivity.getResources().getString(R.string.home_answer));
      pageType = "question";
    }
  }

  @Override
  public void initPresenter() {
    mPresenter.initPresenter(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Writes the same five keys initView reads, so a recreated activity restores its parameters.
    outState.putInt("p0", questionId);
    outState.putString("p1", sourceName);
    outState.putInt("p2", sourceId);
    outState.putInt("p3", type);
    outState.putInt("p4", commentIndex);
    super.onSaveInstanceState(outState);
  }

  @OnClick({R.id.ll_consult, R.id.tv_collect, R.id.tv_zan, R.id.tv_answer,R.id.iv_share, R.id.tv_add_focus_head, R.id.tv_toolbar_back})
  @Override
  public void onClick(View view) {
    // When isCanClick returns false for the view, the tap is ignored.
    if (!isCanClick(view)) return;
    switch (view.getId()) {
      case R.id.tv_toolbar_back:
        finish();
        break;
      case R.id.tv_zan:
        // question stays null until showQuestion runs; thumb and collect send the inverse of its
        // current flag, so they need it loaded.
        if (question == null) break;
        mPresenter.thumbComment(pageType, questionId, !question.is_thumb, -1);
        break;
      case R.id.tv_collect:
        if (question == null) break;
        mPresenter.collectQuestion(pageType, questionId, !question.is_favorite);
        break;
      case R.id.ll_consult:
        mPresenter.consult();
        break;
      case R.id.iv_share:
        mPresenter.share();
        break;
      case R.id.tv_answer:
        // The answer and follow actions need a logged-in user and stop here when checkLogin
        // returns false.
        if (!FeedItemBinder.checkLogin()) return;
        mPresenter.editQuestion(type);
        break;
      case R.id.tv_add_focus_head:
        if (!FeedItemBinder.checkLogin()) return;
        // The topic id is cast to int; onStart and onFinish bracket the request with the
        // presenter's async start and finish hooks.
        ApiClient.followTopic((int) question.topic_id, "topic", !isConcerned, new ResultCallback<Object>() {
          @Override
          public void onStart() {
            super.onStart();
            mPresenter.onStartAsync();
          }

          @Override
          public void onFinish() {
            super.onFinish();
            mPresenter.onFinishAsync();
          }

          @Override
          public void onSuccess(Object data) {
            // The toast is picked from the state before it flips, so a request that unfollowed
            // shows "取消关注".
            ToastUtils.show(mContext, isConcerned ? "取消关注" : "关注成功");
            isConcerned = !isConcerned;
            updateFocusButton(isConcerned);
            // Posts the new state as the string "true" or "false" on the "topic" tag.
            RxBus.get().post("topic", "" + isConcerned);
          }

          @Override
          public void onError(String msg) {
            super.onError(msg);
            showMessage(msg);
          }
        });
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result carrying data is passed on as result code 1000 with an "activity" extra;
    // requestCode and resultCode are not checked.
    if (data != null) {
      Intent intent = new Intent();
      intent.putExtra("activity", "value");
      // 设置结果，并进行传送
      mActivity.setResult(1000, intent);
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
  }


  /**
   * Listener for the show animation; it makes the overlay visible again when the fade-in starts.
   */
  private AlphaAnimation.AnimationListener animationListener = new AlphaAnimation.AnimationListener() {

    @Override
    public void onAnimationStart(Animation animation) {
      transBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
  };

  @Override
  public void onSortMenuOpen() {
    transBg.setVisibility(View.VISIBLE);
    // Cancelling the previous fade-in means only the newest animation drives the overlay;
    // fillAfter keeps it at full alpha when the animation ends.
    if (showAnimation != null) showAnimation.cancel();
    showAnimation = new AlphaAnimation(0.0f, 1.0f);
    showAnimation.setDuration(500);
    showAnimation.setFillAfter(true);
    showAnimation.setAnimationListener(animationListener);
    transBg.startAnimation(showAnimation);
  }


  @Override
  public void onPopupDismiss() {
    // The fade-out keeps alpha 0 after it ends, and its end callback then sets the overlay to GONE
    // so it stops covering the page.
    if (hideAnimation != null) hideAnimation.cancel();
    hideAnimation = new AlphaAnimation(1.0f, 0.0f);
    hideAnimation.setDuration(500);
    hideAnimation.setFillAfter(true);
    hideAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        transBg.setVisibility(View.GONE);
      }
    });
    if (transBg != null)
      transBg.startAnimation(hideAnimation);

  }

  @Override
  public int getItemType() {
    return type;
  }

  @Override
  public int getSourceId() {
    return commentIndex;
  }

  /**
   * Returns the combined measured height of the action bar and content layouts, which is 0 before
   * they have been measured.
   */
  @Override
  public int getUserId() {
    return actionbarLayout.getMeasuredHeight() + contentLayout.getMeasuredHeight();
  }

  @Override
  public void showQuestion(Question question) {
    this.question = question;
    // The follow button's starting state comes from the question's count data, not from a separate
    // request.
    isConcerned = question.count.isConcern;
    updateFocusButton(isConcerned);
    // With no topic name the plain title "问答详情" shows and the follow button hides; otherwise the
    // topic shows as, for example, "#Startups#".
    if (TextUtils.isEmpty(question.topic_name)) {
      tvToolbarTitleColl.setVisibility(View.GONE);
      llAddFocusHead.setVisibility(View.GONE);
      tvToolbarTitle.setVisibility(View.VISIBLE);
      tvToolbarTitle.setText("问答详情");
    } else {
      tvToolbarTitleColl.setVisibility(View.VISIBLE);
      llAddFocusHead.setVisibility(View.VISIBLE);
      tvToolbarTitle.setVisibility(View.GONE);
      tvToolbarTitleColl.setText("#" + question.topic_name + "#");
    }
  }

  public void updateFocusButton(boolean isFollow) {
    if (isFollow) {
      tvAddFocus.setText(R.string.btn_attentioned);
      tvAddFocus.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
      tvAddFocus.setTextColor(ContextCompat.getColor(mActivity, R.color.myTextBlack));
    } else {
      tvAddFocus.setText(R.string.focus_topic);
      tvAddFocus.setBackgroundResource(R.drawable.shape_3_trans_stroke_colortheme);
      tvAddFocus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTopicVideo));
    }
  }


  //////--------------------RXJava effect-----------------------------------
  @Subscribe(tags = {@Tag("/wenda/question/del")}, thread = ThreadMode.MAIN_THREAD)
  public void afterDeleteQuesition(String questionId) {
    // The event carries the id as a string, so "42" matches an open question 42 and closes this
    // page.
    if (questionId.equals(String.valueOf(this.questionId)))
      exit();
  }

  @Override
  public int getItemId() {
    return questionId;
  }

  @Override
  public String getFromPage() {
    // For example, source "feed" with id 12 gives "feed-12"; a source id of 0 or less gives just
    // "feed".
    return sourceId > 0 ? sourceName + "-" + sourceId : sourceName;
  }

  @Override
  public void setThumbState(boolean isThumb) {
    Drawable currentDrawable;
    // Drives the collect button's icon and text color; the label stays the same in both states.
    if (isThumb) {
      tvCollect.setText(R.string.collect);
      currentDrawable = getResources().getDrawable(R.drawable.footer_btn_collect_pre);
      tvCollect.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTopicVideo));
    } else {
      tvCollect.setText(R.string.collect);
      currentDrawable = getResources().getDrawable(R.drawable.footer_btn_collect);
      tvCollect.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
    }
    // setCompoundDrawables draws nothing without explicit bounds, so the drawable is sized to its
    // minimum width and height first.
    currentDrawable.setBounds(0, 0, currentDrawable.getMinimumWidth(), currentDrawable.getMinimumHeight());
    tvCollect.setCompoundDrawables(currentDrawable, null, null, null);
  }

  @Override
  public void setFavoriteState(Boolean isFavorite) {
    Drawable currentDrawable;
    // Drives the zan button's icon and text color, in the same way as setThumbState does for
    // collect.
    if (isFavorite) {
      tvZan.setText(R.string.zan);
      currentDrawable = getResources().getDrawable(R.drawable.footer_btn_good_pre);
      tvZan.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTopicVideo));
    } else {
      tvZan.setText(R.string.zan);
      currentDrawable = getResources().getDrawable(R.drawable.footer_btn_good);
      tvZan.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
    }
    currentDrawable.setBounds(0, 0, currentDrawable.getMinimumWidth(), currentDrawable.getMinimumHeight());
    tvZan.setCompoundDrawables(currentDrawable, null, null, null);
  }


  @Override
  public String getPageName() {
    if (type >= 700 && type <= 703)
      return "图文详情";
    else return super.getPageName();
  }

  @Override
  public String getPageKey() {
    // For example, the defaults give the key "cybwd-android_0".
    return sourceName + "_" + sourceId;
  }

  @Override
  public int getPageType() {
    // Page type 15 for image-text types 700 to 703, and 1 for every other type.
    return type >= 700 && type <= 703 ? 15 : 1;
  }

  @Override
  public String getPageId() {
    return String.valueOf(questionId);
  }

  @Override
  public boolean useRxBus() {
    return true;
  }

  @Override
  public boolean getListType() {
    return true;
  }

  @Override
  public boolean isVisibleToUser() {
    return true;
  }
}
