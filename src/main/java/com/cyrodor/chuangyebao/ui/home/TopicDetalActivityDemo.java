/*
 * Shows one topic's detail screen: a header with the topic's logo, name, stats and a join or
 * check-in control, a two-page tabbed ViewPager under it, a floating two-level composer button and
 * a right-side drawer. The topic id from the launching Intent goes into the detail, join and
 * check-in requests, to the first two pager pages, and to the screens opened from here. Each
 * request posts an ApiRequest that carries the stored user's credentials when a user is stored,
 * and updates the header when the response status is zero. Scroll callbacks from the visible page
 * move the shared header up to a clamped offset and shrink and fade its inner part. On a page
 * switch, the header's visible bottom edge is passed to the new page.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PureComposer.ComposerButtonGrowAnimationIn;
import com.cyrodor.chuangyebao.view.RoundAngleImageView;
import com.cyrodor.chuangyebao.view.refreashtabview.adapter.SlidingPagerAdapter;
import com.cyrodor.chuangyebao.view.refreashtabview.fragment.ScrollTabHolder;
import com.cyrodor.chuangyebao.view.refreashtabview.sliding.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetalActivityDemo extends BaseActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder {
	/**
	 * True below API level 11. On those levels the header is moved by posting a top-margin change
	 * instead of setting a View translation. Build.VERSION.SDK holds the level as a string, so it
	 * is parsed first.
	 */
	public static final boolean LEGACY_SDK = Integer.valueOf(Build.VERSION.SDK) < 11;
	
	@ViewInject(R.id.top_title)TextView topTitle;
	@ViewInject(R.id.ll_menu)LinearLayout menuLayout;
	@ViewInject(R.id.topic_logo)RoundAngleImageView topicLogo;
	@ViewInject(R.id.topic_title)TextView topicTitle;//话题名
	@ViewInject(R.id.tv_arcnum)TextView arcNumText;//话题信息（积分，文章等信息）
	@ViewInject(R.id.view_add)View addView;//关注加号
	@ViewInject(R.id.tv_qiandao)TextView signText;//签到
	/*右边栏VIEW*/
	@ViewInject(R.id.drawer_layout)DrawerLayout drawerLayout;//右边栏drawerLayout
	@ViewInject(R.id.iv_detail_image)RoundAngleImageView detailImage;
	@ViewInject(R.id.tv_detail_right)TextView detailRightText;
	
	@ViewInject(R.id.pure_composer)RelativeLayout pureComposer;
	@ViewInject(R.id.pure_composer_img)ImageButton pureComposerImg;
	@ViewInject(R.id.level1)RelativeLayout level1Layout;
	@ViewInject(R.id.level2)RelativeLayout level2Layout;
	@ViewInject(R.id.level1_btn)ImageButton level1Button;
	@ViewInject(R.id.level2_btn)ImageButton level2Button;
	Animation alphaInAnim;
	Animation alphaOutAnim;
	Animation menuInAnim;
	Animation menuOutAnim;
	
	@ViewInject(R.id.topic_detail_header)LinearLayout topicDetailHeader;
	
	/*选项卡-部分*/
	@ViewInject(R.id.show_tabs)PagerSlidingTabStrip showTabs;
	@ViewInject(R.id.pager)ViewPager pager;
	@ViewInject(R.id.header)LinearLayout header;
	
    private PublicUtils networkChecker;
    
	boolean hasPendingScroll = false;

	/**
	 * Stays "0" when the Intent has no extras. A bundle without a topic_id key makes it null,
	 * because Bundle.getString returns null for a missing key.
	 */
	String topicId = "0";
    String topicName = "";
    /**
     * Filled by parseTopicDetail and read by bindTopicLogo, so the parse has to run first.
     */
    JSONObject topicInfo = null;
    UserInfo userInfo = null;
    private DbUtils dbUtils; //数据库

	/**
	 * computeScrollY treats this as the combined height of list rows 0 and 1.
	 */
	private int maxHeaderHeight;
    /**
     * Stored negated, so it is the furthest upward offset the header can take. onScroll clamps to
     * it and updateHeaderAlpha divides by its magnitude.
     */
    private int headerOffsetDis;
    
    /*选项卡-部分-定义*/
	private SlidingPagerAdapter pagerAdapter;
	/**
	 * Set on every page selection so that the new page's first scroll event can be dropped while
	 * the header sits at the top.
	 */
	private boolean pageJustSelected = false;
	
	/*选项卡-部分--更新整个选项卡可滑动高度*/
	int headerScrollY = 0;
	/**
	 * Offset used on the legacy path, kept in a field so the posted runnable and onPageSelected
	 * read the same value.
	 */
	int pagerScrollOffset = 0;



	@Override
	public void setBaseContentView() {
		setContentView(R.layout.topic_detal_demo);
	}

	@Override
	public void initializationLayout() {
		if (this.getIntent().getExtras() != null) {
			topicId = this.getIntent().getExtras().getString("topic_id");
			topicName = this.getIntent().getExtras().getString("topic_name");
		}
		
		// Posted on the default EventBus before the pager and its pages are created below.
		EventBus.getDefault().post(topicId);
		
		initComposerAndAnimations();
		
		menuLayout.setVisibility(View.VISIBLE);
		topTitle.setText(topicName);

		// Loaded before the pager is built, since the scroll callbacks from its pages read these
		// values.
		loadDimensions();
		setupViewPager();
		setupTabStrip();
		
		

	}
	
	/** 加入话题 **/
	@OnClick(R.id.view_add)
	public void clickBtnAdd(View view){
		// Acts only while the plus view is visible, which parseTopicDetail sets when is_join is 0.
		if(addView.getVisibility() == View.VISIBLE){
			this.setUIPopProgessBarVisible(View.VISIBLE);
			ApiRequest request = new ApiRequest("mobile.topic.add.post");
			request.addParam("method", request.getMethodName());
			request.addParam("topic_id", topicId);
			this.addUserParams(request);
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, this.getNetworkChecker().getRequestUrl(request.getMethodName(),request.getParams()), request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					setUIPopProgessBarVisible(View.GONE);
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// Status 0 means the join succeeded, so the plus view is swapped for the
						// check-in text. Any other status shows the server's message instead.
						if (0 == json.optInt("status")) {
							//点击之后加号消失，签到出现
							addView.setVisibility(View.GONE);
							signText.setVisibility(View.VISIBLE);
						} else {
							ToastUtils.show(mActivity, json.optString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(mActivity, getString(R.string.data_error));
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, getString(R.string.service_error));
				}
			});
		}
	}
	
	/*签到操作*/
	@OnClick(R.id.tv_qiandao)
	public void clickBtnQiandao(View v) {
		try {
			// A DbException leaves userInfo as it was. A null result means no login is stored, so
			// the user is sent to LoginActivity instead of checking in.
			userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (this.userInfo == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			if (signText.getVisibility() == View.VISIBLE) {
				this.setUIPopProgessBarVisible(View.VISIBLE);
				ApiRequest request = new ApiRequest("mobile.topic.check.in");
				request.addParam("method", request.getMethodName());
				request.addParam("topic_id", topicId);
				this.addUserParams(request);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, this.getNetworkChecker().getRequestUrl(
						request.getMethodName(), request.getParams()), request,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								setUIPopProgessBarVisible(View.GONE);
								try {
									String message = responseInfo.result;
									JSONObject json = new JSONObject(message);
									int status = json.optInt("status");
									if (0 == status) {
										// 请求成功
										signText.setText("已签到");
										signText.setClickable(false);
									} else {
										ToastUtils.show(mActivity,json.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtils.show(mActivity,getString(R.string.data_error));
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								setUIPopProgessBarVisible(View.GONE);
								ToastUtils.show(mActivity,getString(R.string.service_error));
							}
						});
			}
		}

	}
	
	private void initComposerAndAnimations(){
		/*初始化动画*/
		alphaInAnim  = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_in);
		// setFillAfter keeps each animation's last frame applied after it ends, so the layers stay
		// in their faded or moved end state.
		alphaInAnim.setFillAfter(true);
		alphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_out);
		alphaOutAnim.setFillAfter(true);
		menuInAnim   = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		menuInAnim.setFillAfter(true);
		menuOutAnim  = AnimationUtils.loadAnimation(this, R.anim.menu_out);
		menuOutAnim.setFillAfter(true);
		
		/*初始化组合按钮*/
        pureComposerImg = (ImageButton) findViewById(R.id.pure_composer_img);
        // The image inside the composer is made inert, so taps on it fall through to the
        // pureComposer container's listener.
        pureComposerImg.setFocusable(false);
        pureComposerImg.setClickable(false);
        pureComposerImg.setEnabled(false);
        
        pureComposer = (RelativeLayout) findViewById(R.id.pure_composer);
        pureComposer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the menu only when level 1 is gone. A tap while the menu is open does
                // nothing.
                if (level1Layout.getVisibility() == View.GONE) {
                	level1Layout.setVisibility(View.VISIBLE);
                    level1Layout.startAnimation(alphaInAnim);
                    
                    level2Layout.setVisibility(View.VISIBLE);
                    level2Layout.startAnimation(menuOutAnim);
                }
            }
        });

        // Config second level

        level1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides level 1 and plays the grow animation on the tapped button. Level 2 stays
                // visible.
                level1Layout.setVisibility(View.GONE);
                level1Layout.startAnimation(alphaOutAnim);
                startComposerAnimation(level1Button);
            }
        });

        level2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转至编辑文章页面
                Intent intent = new Intent(mActivity, ArcEditActivity.class);
				// ArcEditActivity receives only the topic id, not the topic name.
				intent.putExtra("topic_id", topicId);
                startActivity(intent);
                
                level1Layout.setVisibility(View.GONE);
                level1Layout.startAnimation(alphaOutAnim);
                startComposerAnimation(level2Button);
            }
        });
		
		
	}
	 private void startComposerAnimation(View v) {
	        Animation anim = new ComposerButtonGrowAnimationIn(300);
	        // An overshoot tension of 2 makes the animation pass its end value before settling
	        // back.
	        anim.setInterpolator(new OvershootInterpolator(2));
	        v.startAnimation(anim);
	    }

	
	
    /**
     * Request the detail of topic info
     */
    private void requestTopicDetail() {
		// With no network, no request is sent and the no-network view is shown.
		if(this.getNetworkChecker().isNetworkAvailable()){
			 // 发起网络请求
	        ApiRequest request = new ApiRequest("mobile.topic.detail.get");
	        request.addParam("method", request.getMethodName());
	        request.addParam("topic_id", topicId);
	        this.addUserParams(request);
	        HttpUtils httpUtils=new HttpUtils();
	        httpUtils.send(HttpRequest.HttpMethod.POST, this.getNetworkChecker().getRequestUrl(request.getMethodName(),request.getParams()), request, new RequestCallBack<String>(){
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	                setUILoadingEnd();
	            	
	                // 处理响应结果
	                String message = responseInfo.result;
                    if (message == null || "".equals(message)) {
                        ToastUtils.show(mActivity, getString(R.string.service_error));
                    } else {
                        try {
                            JSONObject json = new JSONObject(message);
                            int status = json.optInt("status");
                            // A non-zero status only ends the loading state. parseTopicDetail must
                            // run before bindTopicLogo, because bindTopicLogo reads the topicInfo
                            // that the parse sets.
                            if (0 == status) {
                            	//返回数据成功
                            	parseTopicDetail(json.optString("objects"));
                            	
                            	//添加右边栏顶部图标名
                            	bindTopicLogo(json.optString("objects"));
                            } 
                        } catch (JSONException e) {
                            // Invalid JSON shows the no-network view rather than a toast.
                            setUINoNetwork(View.VISIBLE);
                        }
                    }
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	                setUILoadingEnd();
	            }
	        });
		}else{
	        setUINoNetwork(View.VISIBLE);
		}
    }
    
    /**
     * Created on first use and reused for every later request.
     */
    private PublicUtils getNetworkChecker(){
    	if(networkChecker==null){
    		networkChecker = new PublicUtils(this);
    	}
    	return networkChecker;
    }
    
    
    @Override
	public void initializationData() {
		this.requestTopicDetail();
	}    
	/**
	 *解析话题详情数据并设置话题logo等信息
	 */
    protected void parseTopicDetail(String message){
    	try {
			topicInfo = new JSONObject(message);
			// optString and optInt return an empty string or 0 for missing keys, so a partial
			// object still fills in whatever fields it has.
			ImageLoader.getInstance(mActivity).displayImage(this.topicLogo, topicInfo.optString("logo"), ImageOptions.getDefault(mActivity));
			topicTitle.setText(topicInfo.optString("name"));
			
			this.arcNumText.setText(topicInfo.optString("display_info"));

			// is_join 0 shows the join plus and hides check-in, and a missing key reads as 0. Any
			// non-zero value shows check-in instead.
			if (topicInfo.optInt("is_join") == 0) {
				addView.setVisibility(View.VISIBLE);
				signText.setVisibility(View.GONE);
			} else {
				addView.setVisibility(View.GONE);
				signText.setVisibility(View.VISIBLE);
			}

			// is_sign 0 leaves check-in tappable. 1 marks it as done and disables it. Any other
			// value leaves the label as it was.
			if (topicInfo.optInt("is_sign") == 0) {
				signText.setClickable(true);
			} else if (topicInfo.optInt("is_sign") == 1) {
				signText.setText("已签到");
				signText.setClickable(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }


	/**
     * Add users info data to upload params
     */
    public UserInfo addUserParams(RequestParams params) {
        // Returns the first stored user, or null when none is stored or the read throws. user_id,
        // access_token and expires_in are added as body parameters only when a user is found.
        UserInfo userInfo = null;
		try {
			userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);   //读取用户信息
			if(userInfo!=null){
				params.addBodyParameter("user_id",String.valueOf(userInfo.getUser_id()));
				params.addBodyParameter("access_token", userInfo.getAccess_token());
				params.addBodyParameter("expires_in", String.valueOf(userInfo.getExpires_in()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userInfo;
    }  
    
    /**
     * 获取数据库
     */
    @Override
    public DbUtils getDbUtils(Context context) {
        // Created once and cached, so the context from the first call is the one that is kept.
        if (dbUtils == null) {
            dbUtils=DbUtils.create(context,
                    "3158cn");
        }
        return dbUtils;
    }
    /**
     * 设置话题主题LOGO
     */
    protected void bindTopicLogo(String logo){
        try {
			// Takes the logo and name from topicInfo, which parseTopicDetail fills. If topicInfo
			// is null, the exception is caught and printed here.
			ImageLoader.getInstance(mActivity).displayImage(detailImage,topicInfo.optString("logo"), ImageOptions.getDefault(mActivity));
			detailRightText.setText(topicInfo.optString("name"));//设置话题名称
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	

	private void loadDimensions() {
		maxHeaderHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		// Negated so the value is negative. For example, a header_offset_dis of 200px gives -200,
		// the furthest the header moves up.
		headerOffsetDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
		
	}
	
	private void setupViewPager() {
		pagerAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), this, pager);
		pagerAdapter.setTabHolderScrollingListener(this);
		
		// The first two pages receive the topic id before the adapter is attached to the pager.
		pagerAdapter.getItem(0).setTopicId(this.topicId);
		pagerAdapter.getItem(1).setTopicId(this.topicId);


		
		
		// Pages within the adapter's cache count stay alive offscreen, so their list positions
		// survive tab switches.
		pager.setOffscreenPageLimit(pagerAdapter.getCacheCount());
		pager.setAdapter(pagerAdapter);
		
		// The activity is the page listener itself and forwards page events to the tab strip.
		pager.setOnPageChangeListener(this);
	}

	private void setupTabStrip() {
		showTabs.setShouldExpand(true);
		showTabs.setIndicatorColorResource(R.color.color_purple_c21415);
		showTabs.setUnderlineColorResource(R.color.color_gray_eaeaea);
		showTabs.setCheckedTextColorResource(R.color.color_purple_c21415);
		showTabs.setDividerColorResource(R.color.common_btn_gray);
		showTabs.setViewPager(pager);
	}
	
	/**
	 * 根据listview的item，动态计算listview的高度位置
	 */
	 public int computeScrollY(AbsListView lv) {
		 int offset=0;
		View c = lv.getChildAt(0);
		// An empty list, with no first child, reports zero scroll.
		if (c == null)
			return 0;
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		int top = c.getTop();
		// Position 0 adds the reported header scroll base, and position 1 counts only its top.
		// Later rows are assumed to share the first child's height h, after rows 0 and 1 have
		// spanned maxHeaderHeight. Example: position 3, h 100, maxHeaderHeight 400 and top -30
		// give (3-2)*100+400+30 = 530.
		if (firstVisiblePosition == 0) {
			offset = headerScrollY - top;
		} else if (firstVisiblePosition == 1) {
			offset = -top;
		} else {
			offset = (firstVisiblePosition - 2) * c.getHeight() + maxHeaderHeight - top;
		}
		return offset;

	}
		
	@Override
	public void onHeaderScroll(boolean isLockedScroll, int topScrollBase, int pagePosition) {
		
		// Only the page currently shown moves the header. Reports from other pages are ignored.
		if (pager.getCurrentItem() == pagePosition) {
			headerScrollY = topScrollBase;
			
			if (LEGACY_SDK) {
				// The margin change is posted to run later on the UI thread. It reads
				// headerScrollY when it runs, not when it is posted.
				header.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
						lp.topMargin = -headerScrollY;
						header.setLayoutParams(lp);
					}
				});
			} else {
				ViewHelper.setTranslationY(header, -topScrollBase);
			}
			
			// An offset of 0 gives scale 1, which restores the inner header to full size and
			// opacity.
			updateHeaderAlpha(0);

		}
		
	}

	/**
	 * Empty: the activity does nothing when adjustScroll is called on it.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {

	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		if (pager.getCurrentItem() == pagePosition) {
			int unRefreshMovedY = 0;
			
			// Right after a tab switch with the header at the top, the first scroll event is
			// dropped. This keeps the new page's starting position from moving the header.
			if(headerScrollY == 0 && pageJustSelected ) {
				//If page just been selected and headerH is back to top, do not refresh offset
				pageJustSelected = false;
				return;
			} 
			pageJustSelected = false;
			unRefreshMovedY = computeScrollY(view);
			// The negated scroll is clamped at headerOffsetDis. Scroll 530 with headerOffsetDis
			// -200 gives max(-530, -200) = -200, so the header stops once fully collapsed. Scroll
			// 50 gives -50.
			int headerNowOffset = Math.max(-unRefreshMovedY, headerOffsetDis) ;
			
			updateHeaderAlpha(headerNowOffset);
			
			if (LEGACY_SDK) {
				// Saved before posting, so the runnable and a later onPageSelected both see this
				// offset.
				pagerScrollOffset = headerNowOffset;
				header.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
						lp.topMargin = pagerScrollOffset;
						header.setLayoutParams(lp);
					}
				});
			} else {
				ViewHelper.setTranslationY(header, headerNowOffset);
			}

			
		}
	}


	private void updateHeaderAlpha(int headerNowOffset){
		// The scale falls linearly from 1 at offset 0 to 0 at headerOffsetDis. For example, offset
		// -50 with headerOffsetDis -200 gives 1 - 50/200 = 0.75.
		float scale = 1 - Float.valueOf(- headerNowOffset) / ( - headerOffsetDis);
		
		topicDetailHeader.setAlpha(scale);
		topicDetailHeader.setScaleX(scale);
		topicDetailHeader.setScaleY(scale);
		
	}



	@Override
	public void onPageSelected(int position) {
		showTabs.onPageSelected(position);
		pageJustSelected = true;
		
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pagerAdapter.getScrollTabHolders();
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		// This is the header's visible bottom edge: its height plus its current offset. For
		// example, height 600 and offset -200 give 400, which the new page uses to align its list
		// under the header.
		int headerLocationY;
		if (LEGACY_SDK) {
			headerLocationY = header.getHeight() + pagerScrollOffset;
		} else {
			headerLocationY = (int) (header.getHeight() + ViewHelper.getTranslationY(header));
		}
		currentHolder.adjustScroll(headerLocationY);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		showTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		showTabs.onPageScrollStateChanged(state);
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	
	/* For right floating view: start */
	@OnClick(R.id.iv_detail_menu)
	public void clickBtnMenu(View v) {
		// Toggles the right drawer: closes it when open, otherwise opens it.
		if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
			drawerLayout.closeDrawers();
			
		}else{
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	@OnClick(R.id.ll_detail_right_remember)
	public void clickBtnRemember(View v) {
		Intent intent = new Intent(this, TopicRememberActivity.class);
		// Only topic_id is passed, so the member screen falls back to its default title.
		intent.putExtra("topic_id", topicId);
		mActivity.startActivity(intent);
		drawerLayout.closeDrawers();

	}

	@OnClick(R.id.ll_detail_right_xintie)
	public void clickBtnRightXinTie(View v) {
		// These drawer entries post plain string events on the default EventBus for any
		// subscriber, then close the drawer.
		EventBus.getDefault().post("clickXintie");
		drawerLayout.closeDrawers();

	}

	@OnClick(R.id.ll_detail_right_retie)
	public void clickBtnRightReTie(View v) {
		EventBus.getDefault().post("clickRetie");
		drawerLayout.closeDrawers();
	}
	/* For right floating view: end */
}
