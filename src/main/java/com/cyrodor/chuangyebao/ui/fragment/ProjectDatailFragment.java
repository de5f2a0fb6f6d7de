/*
 * Shows one project's detail page. onCreate reads the project id from the arguments, then
 * initializationData loads the stored user before requesting the project content. The response is
 * parsed into projectDetail, handed to the host activity and bound into the injected views.
 * projectDetail is the state shared by bundleValue, the attention toggle and the three more-screen
 * handlers, so all of them read the last loaded response. The attention button either opens login,
 * when no user is stored, or adds or removes the collection entry and flips the local isconcern
 * flag to match.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectDetail;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailMoreActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.view.RoundAngleImageView;

public class ProjectDatailFragment extends BaseFragment{

	@ViewInject(R.id.tv_project_name)
	TextView tvProjectName;
	@ViewInject(R.id.tv_trade)
	TextView tvTrade;
	@ViewInject(R.id.tv_invest)
	TextView tvInvest;
	@ViewInject(R.id.details_description)
	TextView tvDescription;
	@ViewInject(R.id.details_franchisee_eligibility)
	TextView tvJoin;
	@ViewInject(R.id.tv_custintroduce)
	TextView tvCustintroduce;

	private static final String PROJECT_ID = "PROJECT_ID";

	private UserInfo userInfo;

	private BitmapDisplayConfig config;

	private String projectId;

	ProjectDetail projectDetail;
	@ViewInject(R.id.tv_founding_time)
	TextView tvFoundingTime;
	@ViewInject(R.id.tv_attention)
	TextView tvAttention;
	@ViewInject(R.id.view_attention)
	View viewAttention;
	@ViewInject(R.id.img_logo)
	RoundAngleImageView imgLogo;

	ProjectDetailActivity mProjectDetail;
	public OnFragmentDataSuccess callback;


	/**
	 * Stores the id under PROJECT_ID in the arguments so that onCreate can read it back, including
	 * after the system recreates the fragment.
	 */
	public static ProjectDatailFragment newInstance(String projectId) {
		ProjectDatailFragment fragment = new ProjectDatailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(PROJECT_ID, projectId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Must be called before the content response arrives, because onSuccess passes the project
	 * name, summary, wap url and logo up through updateProjectInfo.
	 */
	public void setParent(ProjectDetailActivity parent){
		mProjectDetail = parent;
	}

	public ProjectDatailFragment() {
	}

	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_project_detail_fragment,
				container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (OnFragmentDataSuccess) activity;
		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		projectId = getArguments().getString(PROJECT_ID);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
	}

	@Override
	public void initializationData() {		
		getUserInfo();
		initData();
	}

	/**
	 * Writes the loaded projectDetail into the views. Introduction and join-way HTML keep their
	 * spans, while the company introduction is reduced to plain text by toString.
	 */
	final void bundleValue() {
		tvProjectName.setText(projectDetail.getBrand_name());
		tvTrade.setText(projectDetail.getBusinessCategory()+">"
				+ projectDetail.getBusinessSubCategory());
		tvInvest.setText(projectDetail.getInvestment());
		// Only an exactly empty create time gets the placeholder text; any other value, including
		// whitespace, is shown as is.
		if("".equals(projectDetail.getCreateTime())){
			tvFoundingTime.setText("未知");
		}else {
			tvFoundingTime.setText(projectDetail.getCreateTime());
		}
		tvDescription.setText(Html.fromHtml(projectDetail.getIntroduce()));
		tvJoin.setText(Html.fromHtml(projectDetail.getJoinWay()));
		tvCustintroduce.setText(Html.fromHtml(projectDetail.getCus_introduce()).toString());
		ImageLoader.getInstance(mActivity).display(imgLogo, projectDetail.getLogo(),
				getConfig());

		// An isconcern of "1" means collected, so the button offers to cease attention; every
		// other value shows the normal attention state.
		if (projectDetail.getIsconcern().equals("1")) {
			viewAttention.setBackgroundResource(R.drawable.attention_icon);
			tvAttention.setText(R.string.cease_attention);
		}else {
			viewAttention.setBackgroundResource(R.drawable.attention_nomal_icon);
			tvAttention.setText(R.string.attention);
		}
	}

	/**
	 * One config is created lazily and reused, but both its loading and failure drawables are
	 * reset to default_icon on every call.
	 */
	private BitmapDisplayConfig getConfig() {
		if (config == null) {
			config = new BitmapDisplayConfig();
		}
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.default_icon));
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.default_icon));
		return config;

	}

	private void initData() {
		setUILoadingBegin(View.VISIBLE);
		setUINoNetwork(View.GONE);
		// Without a project id no request is sent; a toast appears and the no-network view is made
		// visible instead.
		if (StringUtils.isEmpty(projectId)) {
			ToastUtils.show(mActivity, "参数错误");
			setUINoNetwork(View.VISIBLE);
			return;
		}
		// The method name and id given to ApiRequest are read back through getMethod and getId and
		// sent as the method and projectid parameters.
		ApiRequest api = new ApiRequest("mobile.project.content.get", projectId);
		api.addParam("method", api.getMethod());
		api.addParam("projectid", api.getId());

		super.callRequest(api, new RequestCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {

				setUILoadingBegin(View.GONE);
				// Only a response accepted by checkData is parsed; otherwise the no-network view
				// appears and projectDetail keeps its earlier value.
				if (checkData(response)) {
					WSData<ProjectDetail> list = JSONUtils.fromJson(response,
							new TypeToken<WSData<ProjectDetail>>() {
							});
					projectDetail = list.getData();
					mProjectDetail.updateProjectInfo(projectDetail.getProject_name(), projectDetail.getSummary(), projectDetail.getWapurl(), projectDetail.getLogo());
					bundleValue();
				}else {
					setUINoNetwork(View.VISIBLE);
				}
			}

			@Override
			public void onNoNetwork() {
				setUILoadingBegin(View.GONE);
				setUINoNetwork(View.VISIBLE);
			}

			@Override
			public void onFailure() {
				setUILoadingBegin(View.GONE);
				setUINoNetwork(View.VISIBLE);
			}
		});
	}

	/**
	 * @Title: clickBtnAttention
	 * @Description: 收藏
	 */
	@OnClick(R.id.layout_attention)
	public void clickBtnAttention(View v) {
		// A null userInfo means no stored user was found; login opens with request code 1, and
		// onActivityResult reloads on RESULT_OK.
		if (userInfo == null) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, 1);
			return;
		}
		attention();
	}

	/**
	 * 根据当前收藏状态添加或取消收藏
	 */
	private void attention() {
		ApiRequest api;
		// An isconcern of "0" sends an add request with a project_id parameter; any other value
		// sends a delete request whose parameter is named project_ids.
		if (projectDetail.getIsconcern().equals("0")) {
			api = new ApiRequest("mobile.project.mycollect.add", projectId);
			api.addParam("method", api.getMethod());
			api.addParam("project_id", api.getId());
		} else {
			api = new ApiRequest("mobile.project.mycollect.delete", projectId);
			api.addParam("method", api.getMethod());
			api.addParam("project_ids", api.getId());
		}
		setUIPopProgessBarVisible(View.VISIBLE);
		super.callRequest(api, new RequestCallback() {

			@Override
			public void onSuccess(String response) {
				// The flag and button flip only when checkData accepts the response; on failure or
				// no network the old state stays. For example, isconcern "1" with an accepted
				// delete becomes "0" and shows the attention text.
				if (checkData(response)) {
					if (projectDetail.getIsconcern().equals("1")) {
						viewAttention
								.setBackgroundResource(R.drawable.attention_nomal_icon);
						tvAttention.setText(R.string.attention);
						projectDetail.setIsconcern("0");
						ToastUtils.show(mActivity, "取消收藏成功！");
					
					} else {
						viewAttention
								.setBackgroundResource(R.drawable.attention_icon);
						tvAttention.setText(R.string.cease_attention);
						projectDetail.setIsconcern("1");
						ToastUtils.show(mActivity, "收藏成功！");
					}
				}
				setUIPopProgessBarVisible(View.GONE);
			}

			@Override
			public void onNoNetwork() {
				setUIPopProgessBarVisible(View.GONE);
			}

			@Override
			public void onFailure() {
				setUIPopProgessBarVisible(View.GONE);

			}
		});
	}

	@OnClick(R.id.layout_more_project_detail)
	public void clickBtnMoreProjectDetail(View v) {
		// typeTitle picks the section in ProjectDetailMoreActivity: 1 carries the introduction, 2
		// the join way and 3 the company introduction.
		Intent intent = new Intent(mActivity, ProjectDetailMoreActivity.class);
		intent.putExtra("typeTitle", 1);
		intent.putExtra("content", projectDetail.getIntroduce());
		ProjectItemInfo item = new ProjectItemInfo(
				projectDetail.getProjectid(), projectDetail.getCustid(),
				projectDetail.getProject_name());
		intent.putExtra("TAG_PROJECT_INFO", item);
		startActivity(intent);
	}

	@OnClick(R.id.layout_more_join)
	public void clickBtnMoreJoin(View v) {
		Intent intent = new Intent(mActivity, ProjectDetailMoreActivity.class);
		ProjectItemInfo item = new ProjectItemInfo(
				projectDetail.getProjectid(), projectDetail.getCustid(),
				projectDetail.getProject_name());
		intent.putExtra("TAG_PROJECT_INFO", item);
		intent.putExtra("typeTitle", 2);
		intent.putExtra("content", projectDetail.getJoinWay());
		startActivity(intent);
	}

	@OnClick(R.id.layout_more_company)
	public void clickBtnMoreCompany(View V) {
		// Unlike the other two more screens, this ProjectItemInfo is built from the project id
		// alone, without cust id or name.
		Intent intent = new Intent(mActivity, ProjectDetailMoreActivity.class);
		intent.putExtra("typeTitle", 3);
		ProjectItemInfo item = new ProjectItemInfo(
				projectDetail.getProjectid());
		intent.putExtra("TAG_PROJECT_INFO", item);
		intent.putExtra("content", projectDetail.getCus_introduce());
		startActivity(intent);
	}

	private void getUserInfo() {
		// Reads the first UserInfo row from the xUtils database named "3158cn"; an empty table
		// yields null. On a DbException the trace is printed and userInfo keeps its previous
		// value.
		try {
			userInfo = com.lidroid.xutils.DbUtils.create(getActivity(), "3158cn").findFirst(
					UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads the project and rereads the stored user, so a
		// user who just logged in can collect without being sent to login again.
		if (resultCode == Activity.RESULT_OK) {
			initData();
			getUserInfo();
		}
	}

	public interface OnFragmentDataSuccess {
		void onSuccess(ProjectItemInfo project, boolean iscjf);
	}
}
