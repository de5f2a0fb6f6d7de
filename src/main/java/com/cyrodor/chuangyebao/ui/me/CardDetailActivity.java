/*
 * Shows one article of a topic with its author, rich-text body, praise and collection state, and
 * its comments, and lets the user praise, collect, share, comment, report, edit or delete. Each
 * load sends mobile.article.detail.get for arcId. LoadDetailCallback caches a page-1 reply, fills
 * cardDetailTopInfo, cardDetailTopicInfo and comment, and passes them to the setBund methods. A
 * failed or offline load replays the cached reply through loadCache instead. The inner callbacks
 * share the activity's fields, so isAgree, isCollection, is_master, userInfo, cardType and
 * target_id must be set before the actions that read them.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.CommentActionListener;
import com.cyrodor.chuangyebao.adapter.CommentAdapter;
import com.cyrodor.chuangyebao.adapter.CommentMenuListener;
import com.cyrodor.chuangyebao.adapter.holder.CommentViewHolder;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.CardDetailCommentInfo;
import com.cyrodor.chuangyebao.info.CardDetailTopInfo;
import com.cyrodor.chuangyebao.info.CardDetailTopicInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.info.manager.WSDetailsListData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ShareActivity;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.home.WritePostActivity;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ScreenUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CardAskMenuDialog;
import com.cyrodor.chuangyebao.view.CircleImageView;
import com.cyrodor.chuangyebao.view.CustomDeleteDialog;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.cyrodor.chuangyebao.view.RichEditor.ActivityCB;
import com.cyrodor.chuangyebao.view.RichEditor.Scroll;
import com.cyrodor.chuangyebao.view.SelectReportTypeDialog;
import com.cyrodor.chuangyebao.view.SelectReportTypeDialog.SelectTypeCB;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseActivity implements CommentMenuListener, CommentActionListener,
		OnHeaderRefreshListener{
	/**
	 * Request code for CommentActivity, used for both new comments and comment edits;
	 * onActivityResult reloads the comments only on RESULT_OK.
	 */
	private final static int COMMENT_REQUESTCODE = 1;
	/**
	 * Request code for LoginActivity; a RESULT_OK return reloads the whole page with the loading
	 * overlay.
	 */
	private final static int REQUEST_CODE_LOGIN = 2;
	@ViewInject(R.id.tv_detail_content)
	RichEditor mRichEditor;
	@ViewInject(R.id.card_datail_zan_num)
	TextView mCardDatailZanNum;
	@ViewInject(R.id.card_datail_zan)
	ImageView mCardDatailZan;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.detail_comment)
	LinearLayout tvDetailComment;
	@ViewInject(R.id.detail_bottom_button)
	LinearLayout detail_bottom_button;
	@ViewInject(R.id.detail_user_img)
	CircleImageView userImg;
	/**
	 * Whether the current user has praised the article; set from is_agree on each bind and flipped
	 * by AgreeCallback.
	 */
	boolean isAgree;
	/**
	 * Whether the article is in the user's collection; sendCollection reads it to choose add or
	 * remove, and CollectCallback flips it.
	 */
	boolean isCollection;
	@ViewInject(R.id.card_datail_more)
	ImageView cardDatailMenu;
	@ViewInject(R.id.tv_username) 
	TextView tvUsername;
	@ViewInject(R.id.tv_card_title1)
	TextView cardTitle1;
	@ViewInject(R.id.tv_logo)
	TextView logoTv;
	@ViewInject(R.id.tv_detail_time)
	TextView detailTime;
	@ViewInject(R.id.card_detail_level)
	ImageView imgLevel;
	@ViewInject(R.id.card_details_comment_list)
	CustomListView commentList;
	@ViewInject(R.id.ll_card_nopast)
	LinearLayout cardNopast;
	@ViewInject(R.id.ll_nomore)
	LinearLayout noMore;
	@ViewInject(R.id.tv_nomore)
	TextView tvNomore;
	@ViewInject(R.id.tv_nopost)
	TextView tvNopost;
	
	@ViewInject(R.id.data_failed)
	LinearLayout dataFailed;
	@ViewInject(R.id.tv_comment_num)
	TextView commentNum;
	@ViewInject(R.id.top_title)
	TextView topTitle;
	@ViewInject(R.id.detail_bottom)
	LinearLayout detail_bottom;
	@ViewInject(R.id.detail_bottom_edit)
	LinearLayout detail_bottom_edit;
	@ViewInject(R.id.iv_collection)
	ImageView ivCollection;
	@ViewInject(R.id.iv_praise)
	ImageView ivPraise;
	@ViewInject(R.id.tv_praisebottom)
	TextView tvPraisebottom;
	@ViewInject(R.id.ll_card)
	LinearLayout llCard;
	@ViewInject(R.id.ll_top)
	LinearLayout ll_top;
	@ViewInject(R.id.data_failed_btn)
	LinearLayout data_failed_btn;
	@ViewInject(R.id.iv_nonet)
	ImageView iv_nonet;
	@ViewInject(R.id.tv_noNet)
	TextView tv_noNet;
	
	private CommentAdapter commentAdapter;
	/**
	 * Backing list shared with CommentAdapter; page 1 replaces its contents in place, later pages
	 * append to it.
	 */
	private List<CardDetailCommentInfo> list = new ArrayList<CardDetailCommentInfo>();
	/**
	 * Article id from the arc_id extra, 0 when absent; every article request and the cache key use
	 * it.
	 */
	int arcId;
	/**
	 * Index of the last tapped body picture; it keeps its old value when a tapped URL matches no
	 * picture.
	 */
	int position = 0;
	@ViewInject(R.id.iv_comment_praise)
	ImageView commentPraiseImg;
	@ViewInject(R.id.tv_detail_comment_praise)
	TextView commentPraise;
	/**
	 * Logged-in user from the local database, or null; it is reloaded in onResume and before
	 * praise and collect.
	 */
	UserInfo userInfo;
	CardDetailTopInfo cardDetailTopInfo;
	private String imageUrl;
	/**
	 * Draft text handed back by CommentActivity when it closes without posting; it is passed back
	 * on the next open and cleared after a successful post.
	 */
	String cache_cancel = "";
	String menutype="card";
	/**
	 * 1 when MasterCallback reports the user as master of the topic; this shows the delete option
	 * and the menu icon.
	 */
	int is_master=0;
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	/**
	 * "1" while the menu acts on the article and "3" while it acts on a comment; sent as type in
	 * the delete request.
	 */
	String cardType="1";
	/**
	 * Id the delete request targets, either the article id or the comment id, always set together
	 * with cardType.
	 */
	String target_id ="0";
	CardDetailTopicInfo cardDetailTopicInfo;
	/**
	 * Comments from the last detail reply; setBundArticleData shows the comment section only when
	 * this list is non-empty.
	 */
	List<CardDetailCommentInfo> comment;
	/**
	 * Comment whose menu was opened last; the report and edit actions read it when cardType is not
	 * "1".
	 */
	public CardDetailCommentInfo item;
	@ViewInject(R.id.scrollView1)
	ScrollView scrollView1;
	CardAskMenuDialog menuMoreDialog=null;
	@Override
	public void setBaseContentView() {
		this.setContentView(R.layout.activity_card_detail);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		try {
			topTitle.setText(R.string.card_detail);
			commentList.setEmptyView(emptyView);
			llCard.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams parms = ll_top.getLayoutParams();
			// The top block's minimum height is the screen height less 170dp and 46dp; at density
			// 2 on a 1920px screen that is 1920 - 340 - 92 = 1488px.
			int one = DensityUtils.dp2px(mActivity, 170);
			int all = ScreenUtils.getScreenHeight(mActivity);
			ll_top.setMinimumHeight(all - one -DensityUtils.dp2px(mActivity,46));
			ll_top.setLayoutParams(parms);
			// Only pull-down refresh is enabled; the footer never loads further comment pages.
			pullRefreshView.setHeadRefresh(true);
			pullRefreshView.setFooterRefresh(false);
			pullRefreshView.setOnHeaderRefreshListener(this);
			// With no extras, getExtras() returns null and the catch leaves arcId at 0.
			try {
				arcId = getIntent().getExtras().getInt("arc_id", 0);
				isRefreshPage = getIntent().getExtras().getBoolean("isRefreshPage", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uses WebView methods: state saving is off and JavaScript is on. The editor object is
			// exposed to the page's scripts as mEditor before editor.html loads from the app
			// assets.
			mRichEditor.setSaveEnabled(false);
			mRichEditor.getSettings().setJavaScriptEnabled(true);
			mRichEditor.addJavascriptInterface(mRichEditor, "mEditor");
			mRichEditor.loadUrl("file:///android_asset/editor.html");
			mRichEditor.setFocusable(false);
			// When isRefreshPage is set, this load runs in addition to the one initializationData
			// starts.
			if (isRefreshPage)
				initData(true, 1);
			// When the editor asks for it, the outer scroll view jumps back to the top.
			mRichEditor.setScroll(new Scroll() {
				@Override
				public void run() {
					try {
						ScrollView outerScrollView = (ScrollView) findViewById(R.id.scrollView1);
						outerScrollView.scrollTo(0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// menuMore replaces this dialog with a fresh one each time the menu opens.
			menuMoreDialog = new CardAskMenuDialog(mActivity, R.style.MenuDialog, menutype);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void initializationData() {
		super.initializationData();
		initData(true, 1);
	}
	
	private Boolean isRefreshPage;
	/**
	 * 加载首页数据
	 */
	final void initData(final boolean flag, final int page) {
		// flag true marks a visible load, turning the loading overlay on and the no-network view
		// off. Refreshes pass false so the current content stays on screen.
		if (flag) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}
		// page only travels to the callback for the cache key and comment binding; the request
		// itself carries no page parameter.
		ApiRequest parameters = new ApiRequest("mobile.article.detail.get");
		parameters.addParam("method",parameters.getMethod());
		parameters.addParam("article_id",String.valueOf(arcId));
        callRequest(parameters, new LoadDetailCallback(this,page,parameters,flag));
	}

	/**
	 * Checks login first: with no stored user it opens LoginActivity, and a RESULT_OK from there
	 * reloads the page.
	 */
	final void sendCollection() {
		try {
			userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(userInfo==null){
			startActivityForResult(new Intent(this,LoginActivity.class),REQUEST_CODE_LOGIN); 
		}else{
			setUIPopProgessBarVisible(View.VISIBLE);
			
			//collect  true 取消收藏
			ApiRequest parameters = new ApiRequest("mobile.article.collect.post");
			// Without type the call adds the article to the collection; type 1 removes it. The
			// choice follows the current isCollection.
			if(isCollection){
				parameters.addParam("type","1");//1是取消
			}
			parameters.addParam("method",parameters.getMethod());
			parameters.addParam("article_id",String.valueOf(arcId));
			callRequest(parameters, new CollectCallback(this));
	
		}
		
		
	}
	

	/**
	 * Uses the same login check as sendCollection. The request says nothing about direction, and
	 * AgreeCallback flips the local state from isAgree.
	 */
	private void doCardAgree() {
		try {
			userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userInfo == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
		} else {
			setUIPopProgessBarVisible(View.VISIBLE);
			ApiRequest parameters = new ApiRequest("mobile.article.agree.post");
			parameters.addParam("method", parameters.getMethod());
			parameters.addParam("article_id", String.valueOf(arcId));
			callRequest(parameters, new AgreeCallback(this));
		}

	}
	

	/**
	 * One handler serves the header, the bottom bar and the edit views; the outer catch also
	 * receives any DbException that findFirst throws.
	 */
	@OnClick({ R.id.detail_bottom_edit,R.id.ll_card,R.id.tv_username,R.id.card_datail_zan, R.id.card_datail_more,R.id.detail_user_img,R.id.tv_nopast,
		R.id.ll_praise, R.id.ll_transmit, R.id.ll_collection, R.id.ll_comment})
	public void clickBtn(View convertView) {
		try {

		switch (convertView.getId()) {
		case R.id.tv_username://头部，跳转到调主页
			//如果不为空进入用户中心
			UserInfo user = getDbUtils(mActivity).findFirst(UserInfo.class);
			// The author id is a string, so the stored user id is converted before comparing. The
			// author opens the user center; anyone else gets the author's home URL in WebActivity
			// when it is non-empty.
			if(user !=null && cardDetailTopInfo.getUser_id().equals(String.valueOf(user.getUser_id()))){
			Intent userCenterIntent = new Intent(mActivity,UserCenterActivity2.class);
			startActivity(userCenterIntent);
			}else{
				if(!"".equals(cardDetailTopInfo.getUser_home()) && cardDetailTopInfo.getUser_home().length() > 0){
					Intent intent = new Intent(mActivity, WebActivity.class);
					intent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", cardDetailTopInfo.getUser_home(),String.valueOf(cardDetailTopInfo.getUser_id())));
					startActivity(intent);
				}
			}
			
			break;
		case R.id.card_datail_zan:// 点赞
			doCardAgree();
			break;
		case R.id.card_datail_more:
			// Points the shared menu at the article before opening it.
			cardType ="1";
			target_id=String.valueOf(cardDetailTopInfo.getArc_id());
			menuMore();
			break;
		case R.id.detail_user_img:// 头像
			//如果不为空进入用户中心
			UserInfo currentUser = getDbUtils(mActivity).findFirst(UserInfo.class);
			if(currentUser != null && cardDetailTopInfo.getUser_id().equals(String.valueOf(currentUser.getUser_id()))){
			Intent userCenterIntent = new Intent(mActivity,UserCenterActivity2.class);
			startActivity(userCenterIntent);
			}else{
				if(!"".equals(cardDetailTopInfo.getUser_home()) && cardDetailTopInfo.getUser_home().length() > 0){
					Intent intent = new Intent(mActivity, WebActivity.class);
					intent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", cardDetailTopInfo.getUser_home(),cardDetailTopInfo.getUser_id()));
					startActivity(intent);
				}
			}
			break;
		case R.id.detail_bottom_edit:// 修改
			// Opens WritePostActivity in edit mode (type 2), prefilled with the article's topic,
			// title, content and picture URLs.
			Intent newIntent = new Intent(this, WritePostActivity.class);
			newIntent.putExtra("type", 2);
			newIntent.putExtra("topic_id", String.valueOf(cardDetailTopicInfo.getTopic_id()));
			newIntent.putExtra("article_id", String.valueOf(cardDetailTopInfo.getArc_id()));
			newIntent.putExtra("title", cardDetailTopInfo.getTitle());
			newIntent.putExtra("content", cardDetailTopInfo.getContent());
			newIntent.putExtra("imgs", cardDetailTopInfo.getPics());
			startActivity(newIntent);
			break;
		case R.id.ll_card:// 普通发帖
			try {
				
				UserInfo user1 = getDbUtils(mActivity).findFirst(UserInfo.class);
				// Posting in the topic needs a login; this login is not started for a result, so
				// nothing reloads afterwards.
				if(user1==null){
					startActivity(new Intent(this,LoginActivity.class));
					break;
				}
				if(cardDetailTopicInfo==null || String.valueOf(cardDetailTopicInfo.getTopic_id())==null){
					break;
				}
				Intent note = new Intent(mActivity, WritePostActivity.class);
				note.putExtra("type", 1);
				note.putExtra("source", "帖子详情");
				note.putExtra("topic_id", String.valueOf(cardDetailTopicInfo.getTopic_id()));
				note.putExtra("topic_name", String.valueOf(cardDetailTopicInfo.getTitle()));
				// Request code 200 has no case in onActivityResult, so returning from the editor
				// changes nothing on this screen.
				startActivityForResult(note, 200);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_praise:// 点赞
			doCardAgree();
			break;
		case R.id.ll_transmit:// 转发
			// Sharing is skipped while the failure view is shown; imageUrl is the first article
			// picture, or null if no picture has been seen.
			if (dataFailed.getVisibility() != View.VISIBLE) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("TAG_SHARE_INFO",
						new ShareInfo(cardDetailTopInfo.getTitle(), cardDetailTopInfo.getContent(), cardDetailTopInfo.getShare_url(),
									imageUrl));
				startActivity(intent);
			}
			
			break;
		case R.id.ll_collection:// 收藏
			
			sendCollection();
			break;

		case R.id.ll_comment:// 评论
			// Uses the userInfo cached by onResume rather than a fresh database read; cache_cancel
			// returns any unsent draft to CommentActivity.
			if (userInfo == null) {
				Intent loginintent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginintent, REQUEST_CODE_LOGIN);
			} else {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("card_id", String.valueOf(arcId));
				intent.putExtra("title",cardDetailTopInfo.getTitle());
				intent.putExtra("content",cardDetailTopInfo.getContent());
				intent.putExtra("share_url",cardDetailTopInfo.getShare_url());
				intent.putExtra("source", "帖子详情");
				intent.putExtra("cache_cancel", cache_cancel);
				startActivityForResult(intent, COMMENT_REQUESTCODE);
			}
			break;
		default:
			break;

		}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void menuMore(){
		try {
			// Builds a new dialog for each opening; the view lookups come after show(), by which
			// point a Dialog has run its onCreate.
			menuMoreDialog = new CardAskMenuDialog(mActivity, R.style.MenuDialog, menutype);
			menuMoreDialog.show();
			TextView collect = (TextView) menuMoreDialog.findViewById(R.id.collect);
			TextView comment = (TextView) menuMoreDialog.findViewById(R.id.comment);
			TextView del = (TextView) menuMoreDialog.findViewById(R.id.del);
			TextView report = (TextView) menuMoreDialog.findViewById(R.id.report);
			TextView edit = (TextView) menuMoreDialog.findViewById(R.id.card_edit);
			// Delete appears only for topic masters.
			if(is_master==1){
				del.setVisibility(View.VISIBLE);
			}else{
				del.setVisibility(View.GONE);
			}
			// Article menu: collect only for articles in state "1", report hidden on the user's
			// own article, and edit never offered.
			if("1".equals(cardType)){
			if ("1".equals(cardDetailTopInfo.getState())) {
				collect.setVisibility(View.VISIBLE);
			} else {
				collect.setVisibility(View.GONE);
			}
			if(userInfo!=null && cardDetailTopInfo.getUser_id().equals(String.valueOf(userInfo.getUser_id()))){
				report.setVisibility(View.GONE);
			}else{
			report.setVisibility(View.VISIBLE);
			}
			edit.setVisibility(View.GONE);
			}else {
			collect.setVisibility(View.GONE);
			if(userInfo!=null && item.getUser_id().equals(String.valueOf(userInfo.getUser_id()))){
				report.setVisibility(View.GONE);
			}else{
			report.setVisibility(View.VISIBLE);
			}
			if("1".equals(String.valueOf(item.getState()))){
			edit.setVisibility(View.GONE);
			}else{
			edit.setVisibility(View.VISIBLE);
			}
			}
			
			// Each option gets its own listener instance, and all of them act on the activity's
			// shared fields.
			del.setOnClickListener(new MenuClickListener());
			collect.setOnClickListener(new MenuClickListener());
			report.setOnClickListener(new MenuClickListener());
			edit.setOnClickListener(new MenuClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Handles the menu options and dismisses the menu after each completed action; the login
	 * redirects return first and leave the menu open.
	 */
	class MenuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			try {
				switch (v.getId()) {
				case R.id.report:
				if(userInfo==null){
					startActivityForResult(new Intent(CardDetailActivity.this,LoginActivity.class), REQUEST_CODE_LOGIN);
					return;
				}
				
				new SelectReportTypeDialog(mActivity).setSelectTypeCB(new SelectTypeCB() {
					
					@Override
					public void onSelect(String type) {
						// Both branches overwrite the defaults "2" and "0". Article reports pass
						// "4" with the article id, comment reports pass "5" with the comment id,
						// each with that item's author.
						String id = "2";
						String target = "0";
						String undesirable_user_id ="";
						if(cardType.equals("1")){
							undesirable_user_id = cardDetailTopInfo.getUser_id();
							id = "4";
							target =String.valueOf(cardDetailTopInfo.getArc_id());
						}else{
							undesirable_user_id = item.getUser_id();
							id = "5";
							target =String.valueOf(item.getComment_id());
						}
						doReport(type, undesirable_user_id, id , target );
					}
				});
				break;

			case R.id.del:{
				// In the confirmation dialog, cancel only dismisses it; confirm dismisses it and
				// checks login before deleting.
				CustomDeleteDialog dialog = new CustomDeleteDialog(mActivity,1);
				dialog.setNegativeButton(new View.OnClickListener() {
			
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(new View.OnClickListener() {
							
					@Override
						public void onClick(View arg0) {
						dialog.dismiss();
						if(userInfo==null){
							startActivityForResult(new Intent(CardDetailActivity.this,LoginActivity.class), REQUEST_CODE_LOGIN);
							return;
						}
						deleteCard();
						}
					});
				break;
			}
			case R.id.collect:
				sendCollection();
				break;
			// Edits the selected comment in CommentActivity, with is_update "1" and the comment id
			// sent as art_answer_id.
			case R.id.card_edit:
				if(userInfo==null){
					startActivityForResult(new Intent(CardDetailActivity.this,LoginActivity.class), REQUEST_CODE_LOGIN);
					return;
				}
				
				Intent intent = new Intent(CardDetailActivity.this, CommentActivity.class);
				
				intent.putExtra("card_id", String.valueOf(arcId));
				intent.putExtra("art_answer_id",String.valueOf(item.getComment_id()));
				intent.putExtra("content",item.getContent());
				intent.putExtra("is_update","1");
				intent.putExtra("source", "帖子详情");
				intent.putExtra("cache_cancel",cache_cancel);
				startActivityForResult(intent, COMMENT_REQUESTCODE);
				break;

				default:
					break;
				}
				menuMoreDialog.dismiss();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Deletes whatever cardType and target_id pointed at when the menu was opened.
		 */
		protected void deleteCard() {
			setUIPopProgessBarVisible(View.VISIBLE);
			ApiRequest parameters =new ApiRequest("mobile.topic.delet.article");
			parameters.addParam("method", parameters.getMethod());
			parameters.addParam("type", cardType);
			parameters.addParam("target_id", target_id);
			callRequest(parameters, new RequestCallback() {
				
				@Override
				public void onSuccess(String result) {
					setUIPopProgessBarVisible(View.GONE);
					String message = "删除成功";
					// The toast prefers the server's errmsg. Deleting the article returns home,
					// while deleting a comment reloads the page without the overlay. A
					// JSONException skips both the toast and the navigation.
					if(checkData(result)){
						try {
							JSONObject obj = new JSONObject(result);
							message = obj.optString("errmsg",message);
							ToastUtils.show(mActivity, message);
						if("1".equals(cardType)){
							AppManager.getInstance().backToHome(mActivity);
						}else{
							initData(false, 1);//刷新页面
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						}
				}
				
				@Override
				public void onNoNetwork() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, R.string.network_exception);
				}
				
				@Override
				public void onFailure() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, R.string.network_exception);
				}
			});
			
		}
	}


	/**
	 * Requests the whole detail again, but CommentCallback only rebinds the comments and leaves
	 * the article views untouched.
	 */
	private void appendComment() {
		ApiRequest parameters = new ApiRequest("mobile.article.detail.get");
		parameters.addParam("method",parameters.getMethod());
		parameters.addParam("article_id",String.valueOf(arcId));
        callRequest(parameters, new CommentCallback(this));
	}

	
	/**
	 * Opens the picture viewer at index position over the full list of article pictures.
	 */
	final void imageBrower(int position, ArrayList<String> picList) {
		Intent intent = new Intent(this, ImageShowActivity.class);
		intent.putStringArrayListExtra("image_urls", picList);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	protected void setBundTopicData(CardDetailTopicInfo info,CardDetailTopInfo topInfo) {
		
		cardTitle1.setText(topInfo.getTitle());
		logoTv.setText(info.getTitle());
	}

	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads after one second, without the loading overlay, through RefreshTask.
		view.postDelayed(new RefreshTask(this), 1000);
	}

	ArrayList<String> picList;
	protected void setBundArticleData(CardDetailTopInfo info) {
		// state is parsed as an int. -1 shows the cardNopast block with the server's reason or a
		// fixed text, and 0 hides the comments. Any other value gives the normal view with the
		// share and praise bar.
		if (Integer.parseInt(info.getState()) == -1) {
			cardNopast.setVisibility(View.VISIBLE);
			noMore.setVisibility(View.GONE);
			if (info.getReason() != null && !"".equals(info.getReason())) {
				tvNopost.setText(info.getReason());
			}else{
				tvNopost.setText("本贴包含国家法律法规所禁止的内容");
			}
			tvDetailComment.setVisibility(View.GONE);
			commentList.setVisibility(View.GONE);
			
			detail_bottom_button.setVisibility(View.GONE);
			detail_bottom_edit.setVisibility(View.VISIBLE);
			
		} else if (Integer.parseInt(info.getState()) == 0) {
			tvDetailComment.setVisibility(View.GONE);
			commentList.setVisibility(View.GONE);
			detail_bottom_button.setVisibility(View.GONE);
			noMore.setVisibility(View.GONE);
			detail_bottom_edit.setVisibility(View.VISIBLE);
		} else {
			cardNopast.setVisibility(View.GONE);
			detail_bottom_edit.setVisibility(View.GONE);
			detail_bottom_button.setVisibility(View.VISIBLE);
			// Shows the no-more footer only while the top block is shorter than the screen less
			// 47dp. For example, 1100px is shorter than 1920 - 94 = 1826px at density 2.
			if(ll_top.getHeight()<(ScreenUtils.getScreenHeight(mActivity)-DensityUtils.dp2px(mActivity,47))){
				noMore.setVisibility(View.VISIBLE);
			}else{
				noMore.setVisibility(View.GONE);
			}
		}

		tvUsername.setText(info.getUsername());
		ImageLoader.getInstance(mActivity).display(imgLevel, info.getLevel(), ImageOptions.levelOptions(mActivity));
		detailTime.setText(info.getTime());
		//新编辑器
		mRichEditor.writetHtml(info.getContent());
		
		ImageLoader.getInstance(mActivity).display(userImg, info.getAvatar(), ImageOptions.avatarOptions(mActivity));
		
		// The comment section needs both a positive answer_num and a non-empty comment list; for
		// normal articles the footer is hidden as well.
		if (info.getAnswer_num() > 0 && comment!=null && comment.size()>0) {
			tvDetailComment.setVisibility(View.VISIBLE);
			commentNum.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.VISIBLE);
			commentNum.setText(getString(R.string.card_detail_comment, info.getAnswer_num()));
			if (Integer.parseInt(info.getState())==0 || Integer.parseInt(info.getState())==-1) {
				
			} else {
				noMore.setVisibility(View.GONE);

			}
		} else {
			tvDetailComment.setVisibility(View.GONE);
			
			commentNum.setVisibility(View.GONE);
			commentList.setVisibility(View.GONE);
			// For normal articles without comments, the footer text becomes an invitation to write
			// the first comment.
			if (Integer.parseInt(info.getState())==0 || Integer.parseInt(info.getState())==-1) {
				
			} else {
				tvNomore.setText("亲，来抢个沙发吧!");
			}
		}
		// The count beside the praise icon is always a number, which the agree callback reads.
		mCardDatailZanNum.setText(String.valueOf(info.getAgree_num()));
		// The bottom praise counter is hidden when the count is zero.
		if (info.getAgree_num() > 0) {
			tvPraisebottom.setVisibility(View.VISIBLE);
			tvPraisebottom.setText(String.valueOf(info.getAgree_num()));
		} else {
			tvPraisebottom.setVisibility(View.GONE);
		}
		
		// Only 0 and 1 change isAgree; any other value keeps the previous state and icon.
		if (info.getIs_agree() == 0) {
			//无赞
			isAgree = false;
			mCardDatailZan.setImageResource(R.drawable.praise_default);
		}else if(info.getIs_agree() == 1){
			//有赞
			isAgree = true;
			mCardDatailZan.setImageResource(R.drawable.praise_pressed);
		}
		// As with praise, only 0 and 1 set isCollection; other values leave it unchanged.
		if (info.getIs_collect() == 0) {
			
			isCollection = false;
		} else  if(info.getIs_collect() == 1){
			 isCollection = true;
		}
		// pics must not be null. imageUrl becomes pics[0] whenever there is at least one picture;
		// with none, it keeps its earlier value.
		String[] pics = info.getPics();
		picList = new ArrayList<String>();
		for (int i = 0; i < pics.length; i++) {
			picList.add(i, pics[i]);
			imageUrl = pics[0];
		}
		
		// A tapped body picture arrives as its URL, and the last equal entry in pics gives the
		// index. Tapping the second of three distinct URLs opens the viewer at 1.
		mRichEditor.setOnActivityCB(new ActivityCB() {

			@Override
			public void exec(RichEditor editor, String text) {

				for (int i = 0; i < pics.length; i++) {
					if (pics[i].equals(text)) {
						position = i;
					}
				}
				imageBrower(position, picList);
			}
		});
		// The menu icon shows for articles in state 1 or for a topic master.
		if(Integer.parseInt(info.getState())==1 || is_master==1){
			cardDatailMenu.setVisibility(View.VISIBLE);
		}else{
			cardDatailMenu.setVisibility(View.GONE);
		}

	}

	/**
	 * Null input changes nothing. Page 1 rebuilds the adapter with the current userInfo and
	 * is_master. Later pages append and need that adapter to exist; an empty later page only shows
	 * a toast.
	 */
	protected void setBundCommentData(int page, List<CardDetailCommentInfo> commentInfos) {
		if (commentInfos != null) {
			if(page==1){
				list.clear();;
				list.addAll(commentInfos);
				commentAdapter = new CommentAdapter(mActivity, list, userInfo, is_master);
				commentList.setAdapter(commentAdapter);
			}else if(commentInfos.size()>0){
				list.addAll(commentInfos);
			}else{
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
				
			}
			// The listeners are set again on every call, so a freshly built adapter also gets
			// them.
			commentAdapter.notifyDataSetChanged();
			commentAdapter.setMenuListener(this);
			commentAdapter.setActionListener(this);
		}
	}

	/**
	 * 加载缓存
	 */
	final void loadCache(String cache) {
		// Replays a cached detail reply as LoadDetailCallback does, but skips the master check and
		// cache write. A cache that checkData rejects leaves the pull view as it is.
		if(checkData(cache)){
			WSData<WSDetailsListData> listData = JSONUtils.fromJson(cache, new DetailTypeToken());
			if (listData != null) {
				cardDetailTopInfo = listData.getData().getArticle();
				cardDetailTopicInfo = listData.getData().getTopic();
				comment = listData.getData().getComment();
				if (cardDetailTopicInfo != null && cardDetailTopInfo!=null) {
					setBundTopicData(cardDetailTopicInfo,cardDetailTopInfo);
				}
				if (cardDetailTopInfo != null) {
					setBundArticleData(cardDetailTopInfo);
				}
				// Articles in state -1 get no comments. This check reads cardDetailTopInfo, so
				// comments need the article to be present.
				if(comment!=null && !"-1".equals(cardDetailTopInfo.getState())){
					setBundCommentData(1, comment);
					
				}
				
				// Ends the pull refresh as a successful first load and removes the loading
				// overlay.
				onComplete(pullRefreshView, true, true);
				setUILoadingBegin(View.GONE);
			} else
				onComplete(pullRefreshView, true, false);
		}
		
	}

	/**
	 * These listener callbacks only switch the popup progress bar: onAttentionStart shows it, and
	 * every outcome hides it.
	 */
	@Override
	public void onNoNetwork() {
		setUIPopProgessBarVisible(View.GONE);
		
	}

	@Override
	public void onAttentionStart(String selfId) {
		setUIPopProgessBarVisible(View.VISIBLE);
	}

	@Override
	public void onFailure() {
		setUIPopProgessBarVisible(View.GONE);

	}

	@Override
	public void onSuccess(String result) {
		setUIPopProgessBarVisible(View.GONE);
	}
	@Override
	public void menuMore(CommentViewHolder holder,CardDetailCommentInfo info) {
	try {
		item =info;
		cardType ="3";
		target_id = String.valueOf(info.getComment_id());
		menuMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs cardDetailTopicInfo; LoadDetailCallback calls it only when both a user and a topic are
	 * present. menuMore reads is_master as it opens, so it sees whatever MasterCallback has stored
	 * by then.
	 */
	final void reqIsCircleMaster() {
		ApiRequest parameters = new ApiRequest("mobile.topic.is.master");
		parameters.addParam("method", parameters.getMethod());
		parameters.addParam("topic_id", String.valueOf(cardDetailTopicInfo.getTopic_id()));
		callRequest(parameters, new MasterCallback(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Refreshes the login state on every return to the screen, for example after
			// LoginActivity, so the comment and menu checks see it.
			userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case COMMENT_REQUESTCODE:
			// A posted or edited comment reloads the comment list and drops the saved draft.
			if (resultCode == RESULT_OK) {
				appendComment();
				cache_cancel ="";
			}else{
				// Otherwise any draft CommentActivity returns is kept. A null data intent throws
				// and the catch clears the draft; an intent without the extra leaves the draft as
				// it was.
				try {
					String stringExtra = data.getStringExtra("cache_cancel");
					if(stringExtra!=null){
						cache_cancel =stringExtra;	
					}
				} catch (Exception e) {
					cache_cancel="";
				}
				
			}
			break;
		case REQUEST_CODE_LOGIN:
			if (resultCode == RESULT_OK) {
				initData(true, 1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Named TypeToken subclasses keep the generic type WSData<WSDetailsListData> for Gson after
	 * erasure; all three tokens in this class describe that same type.
	 */
	class DetailTypeToken extends TypeToken<WSData<WSDetailsListData>>{}
	class CommentTypeToken extends TypeToken<WSData<WSDetailsListData>>{}
	
	@OnClick(R.id.tv_nomore)
	public void toTopicDetail(View view){
		// With no topic, or a topic id of 0, there is nowhere to navigate.
		if(cardDetailTopicInfo==null || cardDetailTopicInfo.getTopic_id()==0){
			return;
		}
		Intent intent = new Intent(mActivity,TopicDetalActivity.class);
		Bundle extras = new Bundle();
		extras.putString("topic_id", String.valueOf(cardDetailTopicInfo.getTopic_id()));
		extras.putString("topic_name", cardDetailTopicInfo.getTitle());
		intent.putExtras(extras);
		startActivity(intent);
		
	}
	
	
	/**
	 * Scrolls the outer scroll view to its bottom once CommentCallback has rebound the comments.
	 */
	class ScrollBottomTask implements Runnable {

		final CommentCallback callback;

		ScrollBottomTask(CommentCallback callback){
			this.callback = callback;
		}
		
		@Override
		public void run() {
			callback.activity.scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
		}
		
	}
	
	class CommentCallback extends RequestCallback {
		final CardDetailActivity activity;
		
		CommentCallback(CardDetailActivity activity){
			this.activity=activity;
		}
		
		@Override
		public void onSuccess(String result) {
			// Takes only the comments from the reply; the state check reads cardDetailTopInfo from
			// an earlier load.
			if(activity.checkData(result)){
				WSData<WSDetailsListData> listData = JSONUtils.fromJson(result, new CommentTypeToken());
				if(listData == null)
					return;
				activity.comment = listData.getData().getComment();
				if(activity.comment!=null && !"-1".equals(activity.cardDetailTopInfo.getState())){
					activity.setBundCommentData(1, activity.comment);
					// Scrolls after two seconds through mHandler, which the activity created when
					// it was constructed.
					activity.mHandler.postDelayed(new ScrollBottomTask(this), 2000);
					
				}
			}
			
		}
		
		@Override
		public void onNoNetwork() {
			
		}
		
		@Override
		public void onFailure() {}
	}
	
	Handler mHandler = new Handler();

	class AgreeCallback extends RequestCallback {
		private String errmsg;
		final CardDetailActivity activity;
		AgreeCallback(CardDetailActivity activity){
			this.activity=activity;
		}
		
		@Override
		public void onSuccess(String result) {
			// Hides the progress bar for every reply, whether checkData accepts it or not.
			setUIPopProgessBarVisible(View.GONE);
				if(activity.checkData(result)){
					try {
						JSONObject obj = new JSONObject(result);
						errmsg = obj.optString("errmsg", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Adjusts the counter locally instead of reloading. Un-praising turns "1" into
					// "0" and "5" into "4", and leaves "0" unchanged; praising adds one.
					String commentPraise = (String) mCardDatailZanNum.getText();
					
					if(isAgree){
						isAgree = false;
						mCardDatailZan.setImageResource(R.drawable.praise_default);
						if("1".equals(commentPraise)){
							mCardDatailZanNum.setText("0");
						}else if(Integer.parseInt(commentPraise)>1){
							mCardDatailZanNum.setText(String.valueOf(Integer.parseInt(commentPraise)-1));
						}
					}else {
						isAgree = true;
						mCardDatailZan.setImageResource(R.drawable.praise_pressed);
						mCardDatailZanNum.setText(String.valueOf(Integer.parseInt(commentPraise)+1));
					}

					// Shows the server's errmsg, which is empty when the reply has none.
					ToastUtils.show(mActivity, errmsg);
					}
			
		}
		
		@Override
		public void onNoNetwork() {
			setUIPopProgessBarVisible(View.GONE);
		}
		
		@Override
		public void onFailure() {
			setUIPopProgessBarVisible(View.GONE);
		}
	}

	class MasterCallback extends RequestCallback {
		final CardDetailActivity activity;
		
		MasterCallback(CardDetailActivity activity){
			this.activity=activity;
		}
		@Override
		public void onSuccess(String result) {
			// The if guards the whole try; is_master falls back to 0 when the data object has no
			// such key.
			if(activity.checkData(result))
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject data = obj.optJSONObject("data");
				activity.is_master = data.optInt("is_master", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		@Override
		public void onNoNetwork() {
			
		}
		
		@Override
		public void onFailure() {
		}
	}

	class RefreshTask implements Runnable {
		final CardDetailActivity activity;
		
		RefreshTask(CardDetailActivity activity){
			this.activity=activity;
		}

		@Override
		public void run() {
			// Reloads page 1 without the overlay after the pull gesture.
			activity.initData(false, 1);
		}
	}

	class CollectCallback extends RequestCallback {

		final CardDetailActivity activity;
		
		CollectCallback(CardDetailActivity activity){
			this.activity=activity;
		}
		
		@Override
		public void onSuccess(String result) {
			setUIPopProgessBarVisible(View.GONE);
				if(activity.checkData(result)){
					// Flips the local state and icon without re-reading the article from the
					// server.
					if(isCollection) {
						isCollection = false;
						ivCollection.setImageResource(R.drawable.collection_default);
						ToastUtils.show(mActivity, "取消收藏成功！");
					}else{
						isCollection=true;
						ivCollection.setImageResource(R.drawable.collection_pressed);
						ToastUtils.show(mActivity, "收藏成功！");
					}
					}
		
			
		}
		
		@Override
		public void onNoNetwork() {
			setUIPopProgessBarVisible(View.GONE);
		}
		
		@Override
		public void onFailure() {
			setUIPopProgessBarVisible(View.GONE);
		}

	}

	class LoadDetailCallback extends RequestCallback{

		final CardDetailActivity activity;
		private final int page;
		private final ApiRequest params;
		private final boolean isFirst;
		
		LoadDetailCallback(CardDetailActivity activity,int page,ApiRequest params,boolean isFirst){
			this.activity=activity;
			this.page=page;
			this.params=params;
			this.isFirst=isFirst;
		}
		
		@Override
		public void onSuccess(String result) {
			// Removes the loading overlay before the reply is checked.
			setUILoadingBegin(View.GONE);
			if(activity.checkData(result)){
				WSData<WSDetailsListData> listData = JSONUtils.fromJson(result, new LoadDetailTypeToken());
				// Page-1 replies are cached under method name + page + article id;
				// "mobile.article.detail.get", 1 and 42 give "mobile.article.detail.get142". The
				// raw text is stored before it is parsed.
				if (page == 1) {
					CacheManager.getInstance(mActivity).putCache(
							new StringBuilder(String.valueOf(params.getMethod().toString())).append(page).append(arcId)
									.toString(), result);
				}
				if (listData != null) {
					cardDetailTopInfo = listData.getData().getArticle();
					cardDetailTopicInfo = listData.getData().getTopic();
					comment = listData.getData().getComment();
					// Master status is requested only for a logged-in user on an article that has
					// a topic.
					if(userInfo!=null && cardDetailTopicInfo!=null){
						reqIsCircleMaster();
					}
					if (cardDetailTopicInfo != null && cardDetailTopInfo != null) {
						setBundTopicData(cardDetailTopicInfo,cardDetailTopInfo );
					}
					if (cardDetailTopInfo != null) {
						setBundArticleData(cardDetailTopInfo);
					}
					// As in loadCache, articles in state -1 get no comment list.
					if(comment!=null && !"-1".equals(cardDetailTopInfo.getState())){
						setBundCommentData(page, comment);
					}

				}
				onComplete(pullRefreshView, isFirst, true);
			} else{
				onComplete(pullRefreshView, isFirst, false);
				try {
					JSONObject valObj = new JSONObject(result);
					// errcode 9 turns the failure view into a deleted-or-missing notice, with no
					// retry button and no action bar.
					int optInt = valObj.optInt("errcode");
					if(optInt==9){
						setUINoNetwork(View.VISIBLE);
						iv_nonet.setImageResource(R.drawable.no_image);
						data_failed_btn.setVisibility(View.GONE);
						tv_noNet.setText("对不起,该内容已被删除或不存在！");
						detail_bottom_button.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}

		@Override
		public void onNoNetwork() {
			// Offline, only page 1 falls back to the cached reply, and without a cache the pull
			// refresh ends as failed. Other pages are left untouched.
			if (page == 1) {
				String cache = CacheManager.getInstance(mActivity).getCache(
						new StringBuilder(String.valueOf(params.getMethod().toString())).append(page).append(arcId)
								.toString());
				if (!StringUtils.isEmpty(cache))
					activity.loadCache(cache);
				else {
					activity.onComplete(activity.pullRefreshView, isFirst, false);

				}
			}
		}

		@Override
		public void onFailure() {
			// Uses the same page-1 cache fallback as onNoNetwork.
			if (page == 1) {
				String cache = CacheManager.getInstance(mActivity).getCache(
						new StringBuilder(String.valueOf(params.getMethod().toString())).append(page).append(arcId)
								.toString());
				if (!StringUtils.isEmpty(cache))
					activity.loadCache(cache);
				else {
					activity.onComplete(activity.pullRefreshView, isFirst, false);
				}
			}
		}

	}
	
	class LoadDetailTypeToken extends TypeToken<WSData<WSDetailsListData>> {}

}
