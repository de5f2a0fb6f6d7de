/*
 * Shows a chat screen for one locally stored ChatSession and hands its list to the presenter.
 * initView picks the session id from saved state or the intent, loads the session row from the
 * local database, then sets the title and a menu that opens a report-or-shield dialog. The
 * presenter works through this screen's getters: recycler, pull-to-refresh view and the other
 * party from getOwner. Sending passes the text to the presenter, then stores it as the session's
 * msg and saves the row. Each RxBus event on the msglist tag makes the presenter refresh.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ChatContract;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.dialog.ReportOrShieldDialog;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.WhereBuilder;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class UserChatActivity extends ActionbarActivity<ChatContract.ChatPresenter>
		implements ChatContract.View2 {

	/**
	 * Filled in by UserChatActivity_ViewBinding; chatTvInput is the send control, and a tap on it
	 * reaches onClick below.
	 */
	@BindView(R.id.chat_input) LinearLayout chatInput;
	@BindView(R.id.chat_et_input) EditText chatEtInput;
	@BindView(R.id.chat_tv_input) TextView chatTvInput;
	@BindView(R.id.common_recycler) RecyclerView commonRecycler;
	@BindView(R.id.common_refresh) PullToRefreshView commonRefresh;
	@BindView(R.id.common_nodata) RelativeLayout commonNodata;
	@BindView(R.id.common_nodata_content) TextView commonNodataContent;
	@BindView(R.id.common_nodata_icon) ImageView commonNodataIcon;
	@BindView(R.id.common_nodata_subtitle) TextView commonNodataSubtitle;

	/**
	 * Key of the ChatSession row; it is also handed to the report-or-shield dialog.
	 */
	private int sessionId;
	/**
	 * Stays null if the lookup fails, in which case the screen exits before any click handler can
	 * use it.
	 */
	private ChatSession chatSession;
	/**
	 * Other party of the chat, returned to the presenter by getOwner and used for the session_uid
	 * match when deleting.
	 */
	private NewsOwner newsOwner;

	@Override public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_user_chat;
	}

	@Override public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// A fresh start reads the session id from the intent extra "p0", and a recreated activity
		// reads it from saved state when that holds the key. A missing value falls back to 0.
		if(savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
			sessionId = getIntent().getIntExtra("p0", 0);
		} else {
			sessionId = savedInstanceState.getInt("p0", 0);
		}
		// If no stored row matches the id, a toast is shown, the screen exits and setup stops
		// here, so newsOwner, the title and the menu icon are all left unset.
		chatSession = DbManager.getInstance().queryById(sessionId, ChatSession.class);
		if(chatSession == null) {
			ToastUtils.show(mContext, "\u521d\u59cb\u5316\u4f1a\u8bdd\u4fe1\u606f\u9519\u8bef,\u8bf7\u7a0d\u540e\u518d\u8bd5");
			exit();
			return;
		}
		newsOwner = chatSession.getNewsOwner();
		// TextUtils.isEmpty counts both null and "" as empty, so either kind of nickname falls
		// back to the app name.
		setTitleText(TextUtils.isEmpty((newsOwner.nickname)) ? getString(R.string.app_name) : newsOwner.nickname);
		commonRecycler.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLight));

		addMenuIcon(R.drawable.news_more_normal, new View.OnClickListener() {
			@Override public void onClick(View v) {
				ReportOrShieldDialog dialog = ReportOrShieldDialog.newInstance(sessionId);
				dialog.setOnItemListener(new ReportOrShieldDialog.OnReportListener() {
					@Override public void onResult(int type, boolean refresh, String msg) {
						ToastUtils.show(mContext, msg);
						// Only type 2 with refresh set deletes rows and closes the screen; for
						// example type 2 with refresh false, or any other type, just shows the
						// message toast.
						if(type == 2 && refresh) {
							// Deletes every stored ChatSession whose session_uid equals the
							// owner's uid, not only the row loaded by sessionId.
							DbManager.getInstance().delete(new WhereBuilder(ChatSession.class).
									where("session_uid = ?", String.valueOf(newsOwner.uid)));
							exit();
						}
					}
				});
				dialog.show(getMyFragmentManager(), "Chat");
			}
		});
	}

	/**
	 * The binding class wires this through a debouncing listener, and isCanClick adds a further
	 * check before anything runs.
	 */
	@OnClick({R.id.chat_tv_input}) @Override
	public void onClick(View view) {
		if(!isCanClick(view)) return;
		int id = view.getId();
		if(id == R.id.chat_tv_input) {
			// A failed login check returns at once, leaving the typed text in the box.
			if(!FeedItemBinder.checkLogin()) return;
			String content = chatEtInput.getText().toString();
			// Whitespace-only text is not empty to TextUtils.isEmpty, so it is sent as is.
			if(TextUtils.isEmpty(content)) {
				ToastUtils.show(mContext, "\u8bf7\u8f93\u5165\u5185\u5bb9\uff01");
				return;
			}
			// Order matters: the message is sent, then stored as the session's latest msg and
			// saved, and only then is the box cleared.
			mPresenter.sendMessage(content);
			chatSession.msg = content;
			DbManager.getInstance().save(chatSession);
			chatEtInput.setText(null);
		}
	}

	@Override public void initPresenter() {
		mPresenter.initPresenter(this);
	}

	/**
	 * Runs on the main thread for each event on this tag; the response string is ignored and a
	 * full refresh is started instead.
	 */
	@Subscribe(tags = @Tag("/ugc/chatting/msglist"), thread = ThreadMode.MAIN_THREAD)
	public void rxChatReceiver(String response) {
		mPresenter.onStartRefresh();
	}

	@Override public PullToRefreshView getPullToRefreshView() {
		return commonRefresh;
	}

	/**
	 * Intentionally a no-op; this screen shows no back-to-top control.
	 */
	@Override public void showBackToTop(boolean isShow) {

	}

	@Override public RecyclerView getRecyclerView() {
		return commonRecycler;
	}

	/**
	 * The empty-state text is set on every call, including when the panel is being hidden.
	 */
	@Override public void showEmpty(boolean isShow) {
		commonNodata.setVisibility(isShow ? View.VISIBLE : View.GONE);
		commonNodataContent.setText("\u6682\u65e0\u5386\u53f2\u804a\u5929\u8bb0\u5f55");
	}

	@Override public NewsOwner getOwner() {
		return newsOwner;
	}

	/**
	 * Returns true, opting this screen into RxBus so rxChatReceiver can receive events.
	 */
	@Override public boolean useRxBus() {
		return true;
	}
}
