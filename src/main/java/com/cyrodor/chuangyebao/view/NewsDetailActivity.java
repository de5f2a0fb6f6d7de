/*
 * News detail screen that reads an article id, a Comment, a source tag and a sub id from saved
 * state or the launching intent, then leaves loading and actions to the presenter, which calls
 * back through the view methods here. A bottom info bar and a comment-writing bar swap visibility:
 * tapping the content text opens the writer and the keyboard, while sending or hiding the keyboard
 * brings the info bar back. Event-bus subscriptions pass reply counts and thumb states to the
 * presenter, and the lifecycle callbacks start, pause and release presenter work along with the
 * activity.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.presenter.NewsDetailContract;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.KeyboardVisibilityListener;
import com.cyrodor.chuangyebao.utils.NumberUtils;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * 创业资讯
 */
public class NewsDetailActivity extends SupportCommentDetailActivity<NewsDetailContract.NewsDetailPresenter> implements NewsDetailContract.NewsDetailView {

	@BindView(R.id.rv_comment)
	RecyclerView rvComment;
	@BindView(R.id.common_nodata_content)
	TextView commonNodataContent;
	@BindView(R.id.common_nodata_icon)
	ImageView commonNodataIcon;
	@BindView(R.id.common_nodata_subtitle)
	TextView commonNodataSubtitle;
	@BindView(R.id.common_nodata)
	RelativeLayout commonNodata;
	@BindView(R.id.common_recycler_layout)
	RelativeLayout commonRecyclerLayout;
	@BindView(R.id.ll_showinfo)
	LinearLayout llShowInfo;
	@BindView(R.id.tv_content)
	TextView tvContent;
	@BindView(R.id.iv_comment)
	ImageView ivComment;
	@BindView(R.id.tv_comment_count)
	TextView tvCommentCount;
	@BindView(R.id.iv_collect)
	ImageView ivCollect;
	@BindView(R.id.iv_share)
	ImageView ivShare;
	@BindView(R.id.ll_write_comment)
	LinearLayout llWriteComment;
	@BindView(R.id.et_content)
	EditText etContent;
	@BindView(R.id.tv_send)
	TextView tvSend;
	@BindView(R.id.tv_consult)
	TextView tvConsult;

	/**
	 * Returned by getArticleId and, as text, by getPageId; it is 0 when no value was supplied.
	 */
	private int sourceId;
	private Comment comment;
	/**
	 * Together with subId, this forms both getPageKey and getSourceType.
	 */
	private String source;
	private int subId;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Restored state wins. Otherwise the intent extras are read, and an empty Bundle stands in
		// when there are none, so every key below falls back to its default.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		}
		sourceId = savedInstanceState.getInt("p0", 0);
		comment = (Comment) savedInstanceState.getSerializable("p1");
		// The defaults are id 0, comment null, source "cybzx-android" and sub id 0.
		// onSaveInstanceState writes the same four keys back.
		source = savedInstanceState.getString("p2", "cybzx-android");
		subId = savedInstanceState.getInt("p3", 0);

		setTitleText("资讯详情");

		addMenuIcon(R.drawable.news_more_normal, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPresenter.showShareDialog();
			}
		});

		new KeyboardVisibilityListener(findViewById(R.id.root_view)).addListener(new KeyboardVisibilityListener.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {
			}

			@Override
			public void onKeyboardHidden() {
				// The listener can fire after the activity is finishing or after its views have
				// been unbound, so both cases return without touching views.
				if (mActivity == null || mActivity.isFinishing()) return;
				if (llShowInfo == null || llWriteComment == null) return;
				llShowInfo.setVisibility(View.VISIBLE);
				llWriteComment.setVisibility(View.GONE);
			}
		});
	}

	@OnClick({R.id.iv_comment, R.id.tv_comment_count, R.id.iv_collect, R.id.iv_share, R.id.tv_content, R.id.tv_send, R.id.tv_consult})
	public void onViewClicked(View view) {
		// Clicks refused by isCanClick are dropped.
		if (!isCanClick(view)) return;
		switch (view.getId()) {
			case R.id.iv_comment:
			case R.id.tv_comment_count:
				mPresenter.scrollToComment();
				break;
			case R.id.iv_collect:
				mPresenter.toggleFavorite();
				break;
			case R.id.iv_share:
				mPresenter.showShareDialog();
				break;
			case R.id.tv_content:
				// A user who fails the login and mobile-binding check never sees the writer bar.
				if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) return;
				llWriteComment.setVisibility(View.VISIBLE);
				llShowInfo.setVisibility(View.GONE);
				// Focus is enabled and requested before the soft keyboard opens, so the keyboard
				// targets this field.
				etContent.setFocusable(true);
				etContent.setFocusableInTouchMode(true);
				etContent.requestFocus();
				etContent.requestFocusFromTouch();
				SoftKeyboardUtils.openSoftKeybord(etContent);
				break;
			case R.id.tv_send:
				String comment = etContent.getText().toString();
				// Whitespace-only text such as "   " counts as empty and only shows a toast.
				// Otherwise the text is sent, the field is cleared, the keyboard is closed and the
				// info bar is restored.
				if (TextUtils.isEmpty(comment) || comment.trim().length() == 0) {
					ToastUtils.show(mContext, "请输入评论内容");
				} else {
					mPresenter.reply(comment);
					etContent.setText("");
					SoftKeyboardUtils.stopSoftKeybord(etContent);
					llShowInfo.setVisibility(View.VISIBLE);
					llWriteComment.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_consult:
				if (mPresenter != null)
					mPresenter.callProject();
				break;
		}
	}

	@Subscribe(tags = @Tag("/ugc/CommentReply/add"), thread = ThreadMode.MAIN_THREAD)
	public void commentCount(String json) {
		Logger.e("commentCount:" + json);
		// The payload is split on "&". The first part is ignored, and parts 1 and 2 must be
		// integers, e.g. "a&12&3" calls updateReplyCount(12, 3). Fewer parts or non-numeric text
		// throws.
		String[] split = json.split("&");
		mPresenter.updateReplyCount(Integer.valueOf(split[1]), Integer.valueOf(split[2]));
	}

	@Subscribe(tags = @Tag("/ugc/thumb/do"), thread = ThreadMode.MAIN_THREAD)
	public void commentThumb(String json) {
		Logger.e("commentThumb:" + json);
		String[] split = json.split("&");
		// This uses the same format with three values after the first part: "a&12&true&40" gives
		// updateThumbState(12, true, 40). The middle value is true only for "true", in any letter
		// case.
		mPresenter.updateThumbState(Integer.valueOf(split[1]), Boolean.valueOf(split[2]), Integer.valueOf(split[3]));
	}

	@Override
	public void showEmpty(boolean show) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("p0", sourceId);
		outState.putSerializable("p1", comment);
		outState.putString("p2", source);
		outState.putInt("p3", subId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Flipping and timers resume here and stop in onPause, so they run only while the screen
		// is in front.
		if (mPresenter != null) {
			mPresenter.startFlipping();
			mPresenter.resumeTimers();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPresenter != null) {
			mPresenter.stopFlipping();
			mPresenter.pauseTimers();
		}
	}

	@Override
	public String getPageKey() {
		// Both parts are always joined, e.g. "cybzx-android_0" with the default values.
		return source + "_" + subId;
	}

	@Override
	public String getPageId() {
		return String.valueOf(sourceId);
	}

	@Override
	public RecyclerView getRecyclerView() {
		return rvComment;
	}

	@Override
	public int getNewsId() {
		// Returns the sum of the measured heights of the inherited action bar and content layouts.
		// Both are 0 until a layout pass has measured them.
		return actionbarLayout.getMeasuredHeight() + contentLayout.getMeasuredHeight();
	}

	@Override
	public void showBackToTop(boolean show) {

	}

	@Override
	public void scrollToPosition(int commentCount) {
		// A positive count is shown as formatted by NumberUtils; zero or less hides the label.
		if (commentCount > 0) {
			tvCommentCount.setText(NumberUtils.formatCount(commentCount));
			tvCommentCount.setVisibility(View.VISIBLE);
		} else {
			tvCommentCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLiked(boolean isLiked) {
		if (isLiked) {
			ivCollect.setImageResource(R.drawable.collect_bb_fill);
		} else {
			ivCollect.setImageResource(R.drawable.collect_bb);
		}
	}

	@Override
	public int getArticleId() {
		return sourceId;
	}

	@Override
	public String getSourceType() {
		// The sub id is appended only when it is positive: source "cybzx-android" with subId 5
		// gives "cybzx-android-5", and with subId 0 gives just "cybzx-android".
		return subId > 0 ? source + "-" + subId : source;
	}

	@Override
	public void setCommentEnabled(boolean enabled) {
		tvConsult.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public PullToRefreshView getPullToRefreshView() {
		return null;
	}

	@Override
	public Comment getComment() {
		return comment;
	}

	@Override
	public int getPageType() {
		return 3;
	}

	@Override
	protected void onDestroy() {
		// Presenter teardown runs before the base class destroys the activity.
		if (mPresenter != null) {
			mPresenter.destroyView();
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_news_detail;
	}

	@Override
	public boolean useRxBus() {
		return true;
	}
}
