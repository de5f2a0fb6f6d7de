/*
 * Shows story circles as tabs, one CircleStoryFragment per circle type. initData requests
 * story.CircleType. A successful response is cached under the same key and rendered, while a
 * failed one falls back to the cached copy, or to the error view when no copy exists. The search
 * button opens CircleSearchActivity, and two back presses within 800 ms close every activity and
 * exit the process.
 */
package com.cyrodor.chuangyebao.ui.rising;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.StoryTypeInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.CircleStoryFragment;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

/**
 * 兴投潜网站
 */
public class RisingInvestmentPotentialActivity extends BaseActivity {

	@ViewInject(R.id.slidingTabView)AbSlidingTabView slidingTabView;
	
	/**
	 * Starts at 0, so the first back press is always far outside the window and only shows the
	 * warning.
	 */
	private long lastBackPressTime; // 最后一次按下back键的时间
	
	private void loadCircleTypes(){
		setLoadingViewVisibility(View.VISIBLE);
		setErrorViewVisibility(View.GONE);
		ApiRequest request = new ApiRequest("story.CircleType");
		request.addParam("method",request.getMethod());
		super.sendRequest(request, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				// The raw response is cached before parsing so loadCachedCircles can rebuild the
				// same tabs when a later request fails.
				CacheManager.getInstance(context).put("story.CircleType", response);
				RisingInvestmentPotentialActivity.this.showCircleTabs(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				RisingInvestmentPotentialActivity.this.loadCachedCircles("story.CircleType");
			}
			@Override
			public void onFinish() {
				setLoadingViewVisibility(View.GONE);
			}
		});
	}
	
	private void loadCachedCircles(String key){
		String circleType = CacheManager.getInstance(context).get(key);
		// An empty or missing cache leaves nothing to show, so the error view is displayed
		// instead.
		if(!StringUtils.isEmpty(circleType)){
			setErrorViewVisibility(View.GONE);
			this.showCircleTabs(circleType);
		}else{
			setErrorViewVisibility(View.VISIBLE);
		}
	}
	
	final void showCircleTabs(String response){
		slidingTabView.setVisibility(View.VISIBLE);
		WSListData<StoryTypeInfo> data = JSONUtils.fromJson(response, new TypeToken<WSListData<StoryTypeInfo>>(){});
		// Each entry adds one tab titled with its name, whose fragment loads that circle_id; tabs
		// are appended in response order.
		for (int i = 0,len=data.getData().size(); i < len; i++) {
			CircleStoryFragment circleStoryFragment = CircleStoryFragment.newInstance(data.getData().get(i).getCircle_id());
			slidingTabView.addItemView(data.getData().get(i).getName(),
					circleStoryFragment);
		}
	}
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_rising_investment_potential);
	}
	
	@Override
	public void initData() {
		super.initData();
		loadCircleTypes();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		slidingTabView.setTabTextColor(Color.BLACK);
		slidingTabView.setTabSelectColor(Color.RED);//设置Tab选中颜色
		slidingTabView.mTabScrollView.setEnabled(true);
		slidingTabView.setTabBackgroundResource(R.drawable.tab_bg);//设置Tab背景
		slidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);//设置Tab布局背景
		// Keeps up to four pages on each side of the current tab alive, so switching between
		// nearby circles does not recreate their fragments.
		slidingTabView.getViewPager().setOffscreenPageLimit(4);
	}
	
	@OnClick(R.id.btn_search)
	public void clickSearch(View v){
		startActivity(new Intent(this,CircleSearchActivity.class));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// A press more than 800 ms after the last one only warns and restarts the window.
			// Example: presses at 0 and 500 ms exit, while presses at 0 and 1000 ms warn again.
			if ((currentTime - lastBackPressTime) > 800) {
				ToastUtils.show(context, this
						.getString(R.string.exit_app));
				lastBackPressTime = currentTime;
				return true;
			} else {
				// A second press inside the window closes all activities and ends the process, so
				// the super call below is not reached.
				AppManager.getInstance().finishAllActivities();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
