/*
 * Topic detail screen. It has a header with the topic's logo, name, join and check-in state, a
 * two-tab ViewPager (posts card and Q&A fragments) with a sliding cursor image, a right-hand
 * drawer menu and a composer button with two level buttons. initializationLayout reads topic_id
 * and topic_name from the intent, posts the id on EventBus and builds the views.
 * initializationData then POSTs the detail request. Detail, join and check-in requests all follow
 * one pattern: build an ApiRequest, add the stored user's credentials through fillUserParams, and
 * send it with a fresh HttpUtils to a callback class that receives this activity. Shared state
 * ties the steps together: topicJson is filled by bindTopicJson and read by bindTopicImage, and
 * addView's visibility doubles as the "not yet joined" flag that the join handlers and the drawer
 * read.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.DetailCardFragment;
import com.cyrodor.chuangyebao.ui.fragment.DetailQuestionFragmnet;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.view.PureComposer.ComposerButtonGrowAnimationIn;
import com.cyrodor.chuangyebao.view.RoundAngleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetalActivity extends BaseActivity {

	/**
	 * These three are looked up with findViewById in the init methods rather than injected.
	 */
	ViewPager pager;
	private List<Fragment> fragments;
	ImageView cursorImage;

	/**
	 * Width in pixels of the tab_selected_holo bitmap, set in initCursor.
	 */
	int cursorWidth;

	/**
	 * Set in initTopicViews before initTabs reads them.
	 */
	int selectedColor;
	int normalColor;

	@ViewInject(R.id.top_title)
	TextView topTitle;
	@ViewInject(R.id.ll_menu)
	LinearLayout menuLayout;
	@ViewInject(R.id.card)
	LinearLayout cardLayout;
	@ViewInject(R.id.tv_card)
	TextView cardText;
	@ViewInject(R.id.iv_card)
	ImageView cardIcon;

	@ViewInject(R.id.questionanswer)
	LinearLayout questionLayout;
	@ViewInject(R.id.tv_question)
	TextView questionText;
	@ViewInject(R.id.iv_question)
	ImageView questionIcon;

	@ViewInject(R.id.topic_logo)
	RoundAngleImageView topicLogo;
	@ViewInject(R.id.topic_title)
	TextView topicNameView;
	@ViewInject(R.id.tv_arcnum)
	TextView displayInfoText;
	@ViewInject(R.id.view_add)
	View addView;
	@ViewInject(R.id.tv_qiandao)
	TextView checkInText;

	@ViewInject(R.id.drawer_layout)
	DrawerLayout drawerLayout;
	@ViewInject(R.id.rl_topic_detail_menu)
	RelativeLayout menuPanel;

	@ViewInject(R.id.iv_detail_image)
	RoundAngleImageView detailImage;
	@ViewInject(R.id.tv_detail_right)
	TextView detailRightText;
	@ViewInject(R.id.iv_right_add)
	ImageView rightAddIcon;
	@ViewInject(R.id.tv_right_add)
	TextView rightAddText;
	
	
	/**
	 * Loaded in initAnimations with fillAfter, so a view keeps its end state after an animation
	 * finishes.
	 */
	Animation menuAlphaIn;
	Animation menuAlphaOut;
	Animation menuIn;
	Animation menuOut;
	
	@ViewInject(R.id.pure_composer)
	RelativeLayout composerLayout;
	@ViewInject(R.id.pure_composer_img)
	ImageButton composerImage;
	@ViewInject(R.id.level1)
	RelativeLayout level1Layout;
	@ViewInject(R.id.level2)
	RelativeLayout level2Layout;
	@ViewInject(R.id.level1_btn)
	ImageButton level1Button;
	@ViewInject(R.id.level2_btn)
	ImageButton level2Button;
	
	@ViewInject(R.id.topic_detail_header)
	LinearLayout headerLayout;
	
	/**
	 * Both helpers are created lazily on first use and then reused.
	 */
	private PublicUtils networkHelper;
	private DbUtils dbUtils;
	/**
	 * Re-read from the database on resume and before each action that needs a login; null means no
	 * stored user.
	 */
	UserInfo currentUser;

	/**
	 * Stays null until bindTopicJson parses a response.
	 */
	JSONObject topicJson = null;

	
	/**
	 * Left inset in pixels that centres the cursor under the first tab, computed in initCursor.
	 */
	int cursorOffset = 0;
	int tempOffset = 0;

	/**
	 * Default used only when the intent has no extras.
	 */
	String topicId = "0";
	String topicName = "";
	
	boolean hasLoaded = false;
	
	void playGrowAnimation(View view) {
		// OvershootInterpolator with tension 2 carries the growth past its end size before it
		// settles back.
		Animation growAnimationIn = new ComposerButtonGrowAnimationIn(300);
		growAnimationIn.setInterpolator(new OvershootInterpolator(2f));
		view.startAnimation(growAnimationIn);
	}
	
	private void loadTopicDetail(boolean showLoading) {
		// With no network, only the no-network overlay is shown and no request is made.
		if (!getNetworkHelper().isNetworkAvailable()) {
			setUINoNetwork(View.VISIBLE);
			return;
		}

		if (showLoading) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
			// A full load also hides the drawer's menu panel.
			menuPanel.setVisibility(View.GONE);
		}

		final ApiRequest request = new ApiRequest("mobile.topic.detail.get");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topicId);
		// Credentials go in as body parameters; with no stored user the request is sent without
		// them.
		fillUserParams(request);

		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();

		// The URL is built from the method name and params, and the same request object is also
		// sent as the POST body.
		httpUtils.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getNetworkHelper().buildUrl(request.getMethod(),
						request.getParams()),
				request,
				new TopicDetailRequestCallback(this, request));
	}
	
	private void initTopicViews(){
		initAnimations();
		menuLayout.setVisibility(View.VISIBLE);
		// A missing extra yields null, which gets the same fixed title as an empty name.
		if(topicName == null || "".equals(topicName)){
			topTitle.setText("话题详情");
		}else{
			topTitle.setText(topicName);
		}

		selectedColor = getResources().getColor(R.color.red);
		normalColor = getResources().getColor(R.color.brown_text);

		// Colours must be set before initTabs uses them; the cursor, tabs and pager are then built
		// in that order.
		initCursor();
		initTabs();
		initPager();
	}

	private void initAnimations(){
		menuAlphaIn = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_in);
		menuAlphaIn.setFillAfter(true);
		menuAlphaOut = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_out);
		menuAlphaOut.setFillAfter(true);
		menuIn = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		menuIn.setFillAfter(true);
		menuOut = AnimationUtils.loadAnimation(this, R.anim.menu_out);
		menuOut.setFillAfter(true);

		// Disabling the image button stops it from taking the touch, so taps reach
		// composerLayout's click listener.
		composerImage = (ImageButton) findViewById(R.id.pure_composer_img);
		composerImage.setFocusable(false);
		composerImage.setClickable(false);
		composerImage.setEnabled(false);
		composerLayout = (RelativeLayout) findViewById(R.id.pure_composer);
		composerLayout.setOnClickListener(new ComposerClickListener(this));

		level1Button.setOnClickListener(new Level1ClickListener(this));

		level2Button.setOnClickListener(new Level2ClickListener(this));
	}

	private void initPager(){
		pager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList<Fragment>();

		// Page 0 is the card fragment and page 1 the question fragment; these indexes match the
		// ones given to TopicDetailTabClickListener in initTabs.
		fragments.add(DetailCardFragment.newInstance(topicId, this));
		fragments.add(DetailQuestionFragmnet.newInstance(topicId, this));

		pager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), fragments));
		// Starting on page 0 matches initTabs, which highlights the first tab.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new TopicPageChangeListener(this));
	}

	private void initTabs(){
		cardText.setTextColor(selectedColor);
		cardIcon.setImageResource(R.drawable.tiezi);
		questionText.setTextColor(normalColor);
		questionIcon.setImageResource(R.drawable.wenda_1);
		cardLayout.setOnClickListener(new TopicDetailTabClickListener(this, 0));
		questionLayout.setOnClickListener(new TopicDetailTabClickListener(this, 1));
	}

	private void initCursor(){
		cursorImage = (ImageView)findViewById(R.id.cursor);
		// The bitmap is decoded only to measure its width.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_holo);
		cursorWidth = bmp.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;

		// centre the cursor under the first of the two tabs
		cursorOffset = (screenWidth / 2 - cursorWidth ) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	private PublicUtils getNetworkHelper() {
		if (networkHelper == null)
			networkHelper = new PublicUtils(this);
		return networkHelper;
	}
	
	/**
	 * Joins the topic from the header button; the result goes to AddTopicRequestCallback.
	 */
	private void addTopic(){
		setUIPopProgessBarVisible(View.VISIBLE);
		final ApiRequest request = new ApiRequest("mobile.topic.add.post");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topicId);
		fillUserParams(request);

		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();

		httpUtils.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getNetworkHelper().buildUrl(request.getMethod(),
						request.getParams()),
				request,
				new AddTopicRequestCallback(this));
	}

	/**
	 * Sends the daily check-in for this topic; CheckInRequestCallback handles the reply.
	 */
	private void checkInTopic(){
		setUIPopProgessBarVisible(View.VISIBLE);
		final ApiRequest request = new ApiRequest("mobile.topic.check.in");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topicId);
		fillUserParams(request);

		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();

		httpUtils.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getNetworkHelper().buildUrl(request.getMethod(),
						request.getParams()),
				request,
				new CheckInRequestCallback(this));
	}

	/**
	 * Sends the same join request as addTopic; only the callback, RightAddTopicRequestCallback,
	 * differs.
	 */
	private void addTopicFromRight(){
		setUIPopProgessBarVisible(View.VISIBLE);
		final ApiRequest request = new ApiRequest("mobile.topic.add.post");
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topicId);
		fillUserParams(request);

		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();

		httpUtils.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getNetworkHelper().buildUrl(request.getMethod(),
						request.getParams()),
				request,
				new RightAddTopicRequestCallback(this));
	}

	// adds the logged-in user's credentials to the request
	public UserInfo fillUserParams(com.lidroid.xutils.http.RequestParams requestParams) {
		// Returns the first stored UserInfo, or null when none is found or a DbException is caught
		// and printed; in either case no credentials are added.
		UserInfo userInfo = null;
		try {
			// Uses this class's getDbUtils override, which creates the DbUtils on first call.
			userInfo = this.getDbUtils(mActivity).findFirst(UserInfo.class);
			if (userInfo != null) {
				requestParams.addBodyParameter("user_id", String.valueOf(userInfo.getUser_id()));
				requestParams.addBodyParameter("access_token", userInfo.getAccess_token());
				requestParams.addBodyParameter("expires_in", String.valueOf(userInfo.getExpires_in()));
			}
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}

		return userInfo;
	}
	
	/**
	 * GONE removes the header from the layout, so the content below moves up into its space;
	 * VISIBLE restores it.
	 */
	public void showHeader(){
		headerLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideHeader(){
		headerLayout.setVisibility(View.GONE);
	}
	
	protected void bindTopicJson(String responseInfo) {
		try {
			// The opt* getters return "" or 0 for missing keys, so only a malformed response
			// reaches the catch block.
			topicJson = new JSONObject(responseInfo);
			ImageLoader.getInstance(mActivity).displayImage(topicLogo, topicJson.optString("logo"),
					ImageOptions.getDefault(mActivity));
			topicNameView.setText(topicJson.optString("name"));
			displayInfoText.setText(topicJson.optString("display_info"));
			// A missing or zero is_join counts as not joined: the join view shows and the check-in
			// view hides.
			if (topicJson.optInt("is_join") == 0) {
				addView.setVisibility(View.VISIBLE);
				checkInText.setVisibility(View.GONE);
			}else{
				addView.setVisibility(View.GONE);
				checkInText.setVisibility(View.VISIBLE);
			}
			// is_sign 0 leaves check-in clickable, 1 shows fixed text and disables it, and any
			// other value leaves the view unchanged.
			if (topicJson.optInt("is_sign") == 0) {
				checkInText.setClickable(true);
			}else if (topicJson.optInt("is_sign") == 1) {
				checkInText.setText("已签到");
				checkInText.setClickable(false);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads topicJson rather than responseInfo, so bindTopicJson must run first; the join label
	 * follows addView's visibility set there.
	 */
	protected void bindTopicImage(String responseInfo) {
		try {
			ImageLoader.getInstance(mActivity).displayImage(detailImage, topicJson.optString("logo"),
					ImageOptions.getDefault(mActivity));
			detailRightText.setText(topicJson.optString("name"));
			if (addView.getVisibility() == View.VISIBLE) {
				rightAddIcon.setImageResource(R.drawable.topic_add);
				rightAddText.setText("加入");
			}else{
				rightAddIcon.setImageResource(R.drawable.topic_added);
				rightAddText.setText("已加入");
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.btn_add)
	public void clickBtnAdd(View view) {
		try {
			currentUser = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		// Without a stored user, this opens login instead of joining.
		if(currentUser == null){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			// The request is sent only while the join view is showing, that is, while the topic is
			// not yet joined.
			if(addView.getVisibility() == View.VISIBLE){
				addTopic();
			}
		}
	}
	
	@OnClick(R.id.btn_menu)
	public void clickBtnMenu(View view) {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {

	        drawerLayout.closeDrawers();
	     
	    } else {
	
	            drawerLayout.openDrawer(Gravity.RIGHT);
	            // Join labels are refreshed each time the drawer opens, since a join may have
	            // happened after bindTopicImage ran.
	            if (addView.getVisibility() == View.VISIBLE) {
	    			rightAddIcon.setImageResource(R.drawable.topic_add);
	    			rightAddText.setText("加入");
	    		}else{
	    			rightAddIcon.setImageResource(R.drawable.topic_added);
	    			rightAddText.setText("已加入");
	    		}
	     }
	}
	
	@OnClick(R.id.btn_qiandao)
	public void clickBtnQiandao(View view) {
		try {
			currentUser = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		if(currentUser == null){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			// Check-in needs both a joined topic (view visible) and no check-in yet (still
			// clickable).
			if(checkInText.getVisibility() == View.VISIBLE && checkInText.isClickable()){
				checkInTopic();
			}
		}
	}
	
	@OnClick(R.id.btn_detail_right_xintie)
	public void clickBtnRightXinTie(View view) {
		// The string event goes to EventBus subscribers, then the pager returns to page 0, the
		// card fragment. The two handlers below follow the same pattern.
		EventBus.getDefault().post("clickXintie");
		drawerLayout.closeDrawers();
		pager.setCurrentItem(0);
	}
	
	@OnClick(R.id.btn_detail_right_retie)
	public void clickBtnRightReTie(View view) {
		EventBus.getDefault().post("clickRetie");
		drawerLayout.closeDrawers();
		pager.setCurrentItem(0);
	}
	
	@OnClick(R.id.btn_detail_right_all_post)
	public void clickBtnRightAllPost(View view) {
		EventBus.getDefault().post("clickAllPost");
		drawerLayout.closeDrawers();
		pager.setCurrentItem(0);
	}
	
	@OnClick(R.id.btn_detail_right_remember)
	public void clickBtnRemember(View view) {
		// The remember screen receives the same topic id and name this screen was opened with.
		Intent intent = new Intent(this, TopicRememberActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("topic_name", topicName);
		mActivity.startActivity(intent);
		drawerLayout.closeDrawers();
	}

	@OnClick(R.id.btn_detail_right_add)
	public void clickBtnRightAdd(View view) {
		try {
			currentUser = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		// Unlike clickBtnAdd, this sends the join request without checking addView.
		if(currentUser == null){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			addTopicFromRight();
		}
	}


	@Override
	public DbUtils getDbUtils(Context context) {
		// A single DbUtils is cached; the context passed on later calls is ignored.
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "3158cn");
		}
		return dbUtils;
	}
	
	@Override
	public void initializationData() {
		super.initializationData();
		loadTopicDetail(true);
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_set_up_shop);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// Bundle.getString returns null for an absent key, which then replaces the default.
		if (getIntent().getExtras() != null) {
			try {
				topicId = getIntent().getExtras().getString("topic_id");
				topicName = getIntent().getExtras().getString("topic_name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The topic id is posted as a plain string before the views and fragments are built.
		EventBus.getDefault().post(topicId);
		initTopicViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A RESULT_OK from either request code reloads the detail with the loading overlay;
			// every other result is ignored.
			switch (requestCode) {
			case 200:
			case 300:
				initializationData();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Refreshing on resume picks up a login made on LoginActivity.
			currentUser = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}
}
