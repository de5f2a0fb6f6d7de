/*
 * Lets the user pick industries of interest from a grid and save the choice. On start, the
 * preselected ids come from the first stored UserInfo row's catid, or from ids saved in AppSetting
 * when no row exists. The category list comes from the "project_category" intent extra when
 * present, otherwise from a "mobile.project.trade.list" request. Both paths mark preselected
 * categories, cache an id-to-name JSONObject and bind a CategoryAdapter to the grid. Submitting
 * joins the adapter's selected ids and either posts them through PublicUtils or stores them
 * locally, then finishes with RESULT_OK.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.CategoryAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣爱好
 */
public class InterestActivity extends BaseActivity {
	@ViewInject(R.id.gridview)
	GridView gridView;
	@ViewInject(R.id.top_title)
	TextView topTitle;
	@ViewInject(R.id.btn_commint)
	TextView btnCommint;
	@ViewInject(R.id.progress_bar)
	View progressBar;

	/**
	 * Stays null until a category list has been bound, so clickBtnCommint does nothing before
	 * then.
	 */
	CategoryAdapter adapter;
	/**
	 * Built on each load with category id as key and name as value; stays null until a list is
	 * parsed.
	 */
	JSONObject tradeList; // 全部行业TAG
	/**
	 * Replaced by splitHallid; stays empty when the stored id string is empty or the database read
	 * fails.
	 */
	Set<String> listIds = new HashSet<String>(); // 在我的行业选中的Id
	List<ProjectCategoryInfo> categoryInfos = new ArrayList<ProjectCategoryInfo>(); // 全部行业
	private PublicUtils utils;
	private UserInfo userInfo;
	private AppSetting setting;

	private PublicUtils getPublicUtils() {
		if (utils == null)
			utils = new PublicUtils(this);
		return utils;
	}

	final AppSetting getSetting() {
		if (setting == null)
			setting = new AppSetting();
		return setting;
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_interest);
	}

	/**
	 * Joins the adapter's selected ids with commas and drops the trailing one, e.g. {"3","7"}
	 * gives "3,7," then "3,7"; an empty selection gives "".
	 */
	private String groupHallid() {
		StringBuilder tempStr = new StringBuilder();

		for (String id : adapter.getSelectedIds()) {
			tempStr.append(id + ",");
		}
		String str = tempStr.toString();

		return !StringUtils.isEmpty(str) ? str.substring(0, str.length() - 1) : str;
	}

	/**
	 * Splits a stored string such as "3,7" into {"3","7"}; duplicates collapse, and an empty
	 * string keeps the current set.
	 */
	private void splitHallid(String ids) {

		if (!StringUtils.isEmpty(ids)) {
			List<String> list = Arrays.asList(ids.split(","));
			listIds = new HashSet<String>(list);
		}

	}

	@OnClick(R.id.btn_commint)
	public void clickBtnCommint(View v) {
		if (adapter == null)
			return;
		// Hidden by onFinished on the remote path, or directly on the local path.
		super.setUIPopProgessBarVisible(View.VISIBLE);

		String hallid = groupHallid();

		// A stored user row means the choice is sent to the server; otherwise it is kept only on
		// the device.
		if (userInfo != null) {
			getPublicUtils().submitInterest("1", hallid, true, new RequestCallback() {
				@Override
				public void onFinished() {
					setUIPopProgessBarVisible(View.GONE);
				}

				@Override
				public void onSuccess(String response) {
					// Only a response that passes checkData closes the screen; otherwise it stays
					// open and onFinished still hides the progress.
					if (checkData(response)) {
						ToastUtils.show(InterestActivity.this, "提交成功");
						setResult(RESULT_OK);
						AppManager.getInstance().finishActivity(mActivity);
					}
				}
			});
		} else {
			// Saved so that initializationData can read them back through getInterestIds on the
			// next visit without a user row.
			getSetting().saveInterestIds(InterestActivity.this, hallid);
			// 保存全部行业
			getSetting().saveTradeList(mActivity,tradeList);
			
			
			
			ToastUtils.show(InterestActivity.this, "提交成功");
			super.setUIPopProgessBarVisible(View.GONE);
			setResult(RESULT_OK);
			AppManager.getInstance().finishActivity(mActivity);
		}
	}

	@OnClick(R.id.btn_reback)
	public void clickBtnReback(View v) {
		setResult(RESULT_CANCELED);
		AppManager.getInstance().finishActivity(mActivity);
	}

	@Override
	public void initializationData() {
		super.initializationData();

		// 获取登陆用户SQLite信息
		try {
			// The first stored user row, or null; a DbException skips splitHallid, leaving listIds
			// empty.
			userInfo = getDbUtils(this).findFirst(UserInfo.class);

			splitHallid(userInfo != null ? userInfo.getCatid() : getSetting().getInterestIds(this));

		} catch (DbException e) {
			e.printStackTrace();
		}

		String tag = "";
		try {
			// Missing extras throw here and are caught, leaving tag as "" and choosing the network
			// path.
			tag = getIntent().getExtras().getString("project_category");
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		if (StringUtils.isEmpty(tag)) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);

			ApiRequest request = new ApiRequest("mobile.project.trade.list");
			request.addParam("method", request.getMethodName());

			super.callRequest(request, new RequestCallback() {
				@Override
				public void onFailure() {
					setUILoadingBegin(View.GONE);
					setUINoNetwork(View.VISIBLE);
				}

				@Override
				public void onNoNetwork() {
					setUILoadingBegin(View.GONE);
					setUINoNetwork(View.VISIBLE);
				}

				@Override
				public void onSuccess(String response) {
					setUILoadingBegin(View.GONE);
					// On a failed check the no-network view shows and adapter stays null, so
					// submit stays inert.
					if (checkData(response)) {

						TypeToken<WSListData<ProjectCategoryInfo>> type = new TypeToken<WSListData<ProjectCategoryInfo>>() {
						};

						WSListData<ProjectCategoryInfo> data = JSONUtils.fromJson(response, type);

						categoryInfos = data.getData();

						// If the response carries no list, the adapter is still built below with a
						// null list.
						if (categoryInfos != null && listIds != null) {

							// 将列表 转换成TAg
							tradeList = new JSONObject();
							for (ProjectCategoryInfo info : categoryInfos) {

								// E.g. listIds {"3"} and a category with id "3" gets is_my set to
								// 1.
								if (listIds.contains(info.getCategoryid())) {
									info.setIs_my(1);
								}

								try {
									tradeList.put(info.getCategoryid(), info.getName());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// 更新下缓存
							getSetting().saveTradeList( mActivity, tradeList);

						}
						adapter = new CategoryAdapter(mActivity, categoryInfos, listIds);
						gridView.setAdapter(adapter);
					} else {
						setUINoNetwork(View.VISIBLE);
					}
				}
			});
		} else {
			// The extra is parsed as the same list envelope as the network response, so no request
			// is made.
			TypeToken<WSListData<ProjectCategoryInfo>> type = new TypeToken<WSListData<ProjectCategoryInfo>>() {
			};

			WSListData<ProjectCategoryInfo> data = JSONUtils.fromJson(tag, type);

			categoryInfos = data.getData();

			if (categoryInfos != null && listIds != null) {

				// 将列表 转换成TAg
				tradeList = new JSONObject();
				for (ProjectCategoryInfo info : categoryInfos) {

					if (listIds.contains(info.getCategoryid())) {
						info.setIs_my(1);
					}

					try {
						tradeList.put(info.getCategoryid(), info.getName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 更新下缓存
				getSetting().saveTradeList(mActivity,tradeList );

			}
			adapter = new CategoryAdapter(mActivity, categoryInfos, listIds);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		topTitle.setText(R.string.update_interest_industry);
		btnCommint.setVisibility(View.VISIBLE);
		btnCommint.setText(R.string.submit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels without saving; the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			AppManager.getInstance().finishActivity(mActivity);
		}
		return super.onKeyDown(keyCode, event);
	}

}
