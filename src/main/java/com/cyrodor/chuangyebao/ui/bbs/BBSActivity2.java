/*
 * Shows a forum screen: circle tabs sit above a pull-to-refresh list of articles fetched ten at a
 * time. Circles come from cache and then from the server into circleList, whose first entry is a
 * local recommend item, and setupTabs builds the tabs and their tap handlers from it. A tab tap
 * stores the chosen circle in selectedTopicId and reloads page 1. Article responses go through
 * parseArticles into the articles list shared with the adapter, while the page field tracks footer
 * paging and steps back on failure or an empty page.
 */
package com.cyrodor.chuangyebao.ui.bbs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.BBSArticleAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.BBSArticleInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.home.TopicActivity;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyrodor.chuangyebao.view.PureComposer.ComposerButtonGrowAnimationIn;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView3;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives string events on the default EventBus between setBaseContentView and onDestroy.
 */
public class BBSActivity2 extends BaseActivity implements OnFooterRefreshListener, OnHeaderRefreshListener {
	@ViewInject(R.id.mAbSlidingTabView) AbSlidingTabView3 slidingTabView;
	@ViewInject(R.id.listView2) ListView listView;
	@ViewInject(R.id.pull_refresh_view) PullToRefreshView pullRefreshView;
	@ViewInject(R.id.layout_empty) LinearLayout emptyLayout;
	@ViewInject(R.id.tv_empty) TextView emptyText;
	
	String cacheShown;
	/**
	 * First UserInfo row read from the local database and passed to each adapter; it stays null if
	 * the lookup throws.
	 */
	UserInfo userInfo;
	
	/**
	 * Entries in tab order: index 0 is the recommend item with circle_id "0" and the rest come
	 * from the server, so a tab's numeric tag is an index here.
	 */
	private List<JSONObject> circleList = new ArrayList<JSONObject>();
	/**
	 * Circle filter sent as topic_id; 0 stands for recommend and sends no topic_id.
	 */
	int selectedTopicId = 0;
	/**
	 * Tab that last triggered a load, used to ignore repeated taps on the same tab.
	 */
	TextView selectedTab = null;
	/**
	 * Shared with the adapter and changed in place by parseArticles, which then notifies it.
	 */
	private List<BBSArticleInfo> articles = new ArrayList<BBSArticleInfo>();
	private BBSArticleAdapter adapter;
	
	/**
	 * Sent as the limit parameter on every article request.
	 */
	private int pageSize = 10;
    /**
     * Last page asked for; a footer pull raises it first, and a failed or empty page lowers it
     * back.
     */
    int page = 1;
    boolean isLoading = false;
    
    @ViewInject(R.id.pure_composer) RelativeLayout composerLayout;
	@ViewInject(R.id.pure_composer_img) ImageButton composerButton;
	@ViewInject(R.id.level1)RelativeLayout level1Layout;
	@ViewInject(R.id.level2)RelativeLayout level2Layout;
	@ViewInject(R.id.level1_btn)ImageButton level1Button;
	@ViewInject(R.id.level2_btn)ImageButton level2Button;

	Animation menuAlphaIn;
	Animation menuAlphaOut;
	Animation menuIn;
	Animation menuOut;
    
    Handler handler = new Handler();
    
    /**
     * Set once page 1 has been drawn from cache; nothing here clears or reads it.
     */
    boolean hasCache;
    
    @Override
    public void setBaseContentView() {
        setContentView(R.layout.bbs);
        // Matched by the unregister in onDestroy, so onEvent only runs while the activity exists.
        EventBus.getDefault().register(this);
    }
     
    @Override
	public void initializationLayout() {
		slidingTabView.setTabTextColor(Color.parseColor("#DB9090"));
		slidingTabView.setTabSelectColor(Color.parseColor("#FFFFFF"));
		slidingTabView.setTabBackgroundResource(Color.parseColor("#C21415"));
		try {
			userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e1) {
			e1.printStackTrace();
		}
		adapter = new BBSArticleAdapter(this, articles, userInfo);
		listView.setAdapter(adapter);
		// While the adapter has no rows, emptyLayout is shown instead of the list.
		listView.setEmptyView(emptyLayout);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is used as an index into articles, so adapter rows must follow
				// that list's order.
				BBSArticleInfo item = articles.get(position);
				Intent intent = new Intent(mActivity, BBSArticleActivity.class);
				intent.putExtra("article_id", item.getArticle_id());
				startActivity(intent);
			}
		});
		initComposer();
	}
	
    @OnClick(R.id.com_title_img_left)
    public void toTopic(View v){
    	startActivity(new Intent(BBSActivity2.this,TopicActivity.class));
    }
    
    /**
     * Loads the menu animations with fill-after so they keep their final state, and sets up the
     * composer views.
     */
    private void initComposer() {
    		menuAlphaIn = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_in);
		menuAlphaIn.setFillAfter(true);
		
		menuAlphaOut = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_out);
		menuAlphaOut.setFillAfter(true);
		
		
		menuIn = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		menuIn.setFillAfter(true);

		menuOut = AnimationUtils.loadAnimation(this, R.anim.menu_out);
		menuOut.setFillAfter(true);

		// Looks the composer views up again by id; the button is disabled so it ignores taps and
		// focus.
		composerButton = (ImageButton) findViewById(R.id.pure_composer_img);
		composerButton.setFocusable(false);
		composerButton.setClickable(false);
		composerButton.setEnabled(false);
		
		composerLayout = (RelativeLayout) findViewById(R.id.pure_composer);
		// Any listener makes the layout clickable, so taps on it stop here and do nothing.
		composerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		level1Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}); 
		level2Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
    
    /**
     * Starts a 300 ms grow on the view; overshoot tension 2.0 carries it past full size before
     * settling.
     */
    private void animateComposerButton(View which) {
		ComposerButtonGrowAnimationIn grow = new ComposerButtonGrowAnimationIn(300);
		grow.setInterpolator(new OvershootInterpolator(2.0f));

		which.startAnimation(grow);
	}
    
    /**
     * Resets circleList to the recommend entry, appends each item of the response's data array,
     * then rebuilds the tabs. A blank string, bad JSON or a missing data array (its null length
     * throws and is caught) leaves just the recommend tab.
     */
    private void parseCircles(String json) {
    	circleList.clear();
    	try {
			JSONObject recommend = new JSONObject();
			recommend.put("circle_id", "0");
			recommend.put("name", "推荐");
			circleList.add(recommend);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	if (!StringUtils.isEmpty(json)) {
    		try {
    			JSONObject jsonObj = new JSONObject(json);
    			JSONArray array = jsonObj.optJSONArray("data");
    			for (int i = 0; i < array.length(); i++) {
    				circleList.add(array.optJSONObject(i));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	setupTabs(circleList);
    }

    /**
     * Builds BBSArticleInfo items from the data array; optString and optInt turn missing keys into
     * empty strings or 0. A parse error is caught and keeps the items read so far. Page 1 replaces
     * the list, resets the page field and installs a new adapter, while later pages append.
     */
    private void parseArticles(String json, int page) {
    	List<BBSArticleInfo> list = new ArrayList<BBSArticleInfo>();
    	try {
    		JSONObject jsonObj = new JSONObject(json);
    		JSONArray array = jsonObj.optJSONArray("data");
    		for (int i = 0; i < array.length(); i++) {
    			JSONObject obj = array.optJSONObject(i);
    			BBSArticleInfo article = new BBSArticleInfo();
    			article.setAgree_num(obj.optString("agree_num"));
    			article.setAnswer_num(obj.optString("answer_num"));
    			article.setArticle_id(obj.optInt("article_id"));
    			article.setAvatar(obj.optString("avatar"));
    			article.setIs_company(obj.optInt("is_company"));
    			article.setIs_enterprise(obj.optInt("is_enterprise"));
    			article.setIs_pic(obj.optInt("is_pic"));
    			article.setPic(obj.optString("pic"));
    			article.setTime(obj.optString("time"));
    			article.setTitle(obj.optString("title"));
    			article.setUsername(obj.optString("username"));
    			article.setHome_url(obj.optString("home_url"));
    			article.setUser_id(obj.optString("user_id"));
    			article.setIs_art(obj.optInt("is_art"));
    			article.setIs_promote(obj.optInt("is_promote"));
    			article.setPromote_id(obj.optInt("promote_id"));
    			article.setPromote_url(obj.optString("promote_url"));
    			// The promote fields read the same pic, title and time keys as the plain ones.
    			article.setPromote_pic(obj.optString("pic"));
    			article.setPromote_title(obj.optString("title"));
    			article.setPromote_time(obj.optString("time"));
    			list.add(article);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	if (page == 1) {
			articles.clear();
			articles.addAll(list);
			this.page = 1;
			adapter = new BBSArticleAdapter(mActivity, articles,userInfo);
			listView.setAdapter(adapter);
		} else {
			if (list.size() > 0) {
				articles.addAll(list);
			} else {
				// An empty later page undoes the footer step: an empty page 3 puts the field back
				// to 2.
				this.page = page - 1;
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		if (list != null && list.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText("暂无数据");
		}
		adapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds all tabs from circles and attaches tap handling to each child of the tab layout.
     */
    private void setupTabs(List<JSONObject> circles) {
    	slidingTabView.removeAllItemViews();
        slidingTabView.addItemViews(circles);
        int count = slidingTabView.mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
        	slidingTabView.mTabLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// A tab with no tag or tag 0 is the recommend tab; another tab's tag is its place
    				// in circleList, whose circle_id filters the articles. Only tapping a different
    				// tab reloads page 1. Integer.parseInt throws on a non-numeric tag.
    				if (v.getTag() == null || Integer.parseInt(String.valueOf(v.getTag())) == 0) {
    					if (selectedTab != v) {
    						selectedTab = (TextView) v;
    						selectedTopicId = 0;
    						requestArticles(true, 1);
    					}
    				} else {
    					if (selectedTab != v) {
    						selectedTab = (TextView) v;
    						selectedTopicId = circleList.get(Integer.parseInt(String.valueOf(v.getTag()))).optInt("circle_id");
    						requestArticles(true, 1);
    					}
    				}
    			}
        	});
        }
        // One entry means only recommend is present, so the selection is cleared and page 1 loads
        // unfiltered.
        if (circles.size() <= 1) {
			selectedTab = null;
			selectedTopicId = 0;
			requestArticles(true, 1);
		}
        // The kept tab gets its findIdx result as its tag and is made current in the rebuilt row.
        if (selectedTab != null) {
			selectedTab.setTag(slidingTabView.findIdx(selectedTab));
			slidingTabView.setCurrentItem(selectedTab);
		}
    }
    
    /**
     * Parses any cached circles response first, then asks the server and parses again on success,
     * so tabs may be rebuilt twice. The loading flag is not used.
     */
    private void requestCircles(boolean loading) {
    	ApiRequest request = new ApiRequest("mobile.topic.my.circle");
    	request.addParam("method", request.getMethod());
    
    	String cache = CacheManager.getInstance(mActivity).getCache(request.getMethod().toString());
		if (!StringUtils.isEmpty(cache)) {
			parseCircles(cache);
		}
    	callRequest(request, new RespListener(request) {
			@Override
			public void onSuccess(JSONObject json) {
				parseCircles(json.toString());
			}
		});
    }
    
    /**
     * Fetches one page of articles for selectedTopicId. When boo is true it hides the no-network
     * view and may show the loading view; pull refreshes pass false.
     */
    private void requestArticles(boolean boo, int page) {
		if (boo) {
			setUINoNetwork(View.GONE);
		}
		ApiRequest request = new ApiRequest("mobile.topic.community.list_209");
		request.addParam("method", request.getMethod());
		request.addParam("limit", String.valueOf(pageSize));
		request.addParam("page", String.valueOf(page));
		if (selectedTopicId != 0) {
			request.addParam("topic_id", String.valueOf(selectedTopicId));
		}
		
    	// The key concatenates method, page and topic id, so page 1 with topic 0 reads
    	// "mobile.topic.community.list_20910".
    	String cache = CacheManager.getInstance(mActivity).getCache(request.getMethod().toString() + page + selectedTopicId);
    	// Only page 1 is drawn from cache, and the request below still goes out, so fresh data
    	// replaces the cached page.
    	if (page == 1 && !StringUtils.isEmpty(cache)) {
    		hasCache = true;
    		parseArticles(cache, page);
    		onComplete(pullRefreshView, boo, true);
    	} else {
    		if (boo) {
    			setUILoadingBegin(View.VISIBLE);
    		}
		}
    	callRequest(request, new RespListener(request, boo) {
			@Override
			public void onSuccess(JSONObject json) {
					// Uses this request's own page, since the field may change before the reply.
					parseArticles(json.toString(), page);
			}
			
			@Override
			public void onError(JSONObject json) {
				// onFailure runs before the base error handling.
				onFailure();
				super.onError(json);
			}
			
			@Override
			public void onFailure() {
				// A failed page 3 sets the field back to 2, so the next footer pull retries page
				// 3; page 1 failures change nothing.
				if (page > 1) {
					BBSActivity2.this.page = page - 1;
				}
			}
			
			@Override
			public void onNoNetwork() {
				onFailure();
				super.onNoNetwork();
			}
			
			@Override
			public void onPostLoading(boolean isShowLoading, boolean result) {
				// Stops the header or footer refresh animation on every outcome.
				onComplete(pullRefreshView, isShowLoading, true);
			}
		});
	}

	@Override
	public void initializationData() {
		selectedTopicId = 0;
		requestCircles(true);
		requestArticles(true, 1);
	}
	
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Waits one second, then bumps the page and loads it: from page 1 the field becomes 2 and
		// page 2 is requested.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				page += 1;
				requestArticles(false, page);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Always asks for page 1, which then resets the page field to 1.
				requestArticles(false, 1);
			}
		}, 1000);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	@Subscribe
	public void onEvent(String event) {
		// Clears the filter back to recommend and reloads circles and page 1; selectedTab is left
		// as it was.
		if (event.equals("clickLongbbs")) {
			selectedTopicId = 0;
			requestCircles(true);
			requestArticles(true, 1);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume refetches circles and rebuilds the tab row.
		requestCircles(true);
	}

}
