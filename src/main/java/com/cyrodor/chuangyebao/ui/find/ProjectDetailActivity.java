/*
 * Shows one startup project as four sliding tabs (detail, showcase, questions and market), with
 * buttons to ask a question, leave a message, share and request a free call. initializationLayout
 * reads the ProjectItemInfo and the splash flag from the intent and sets the title. initTabs
 * builds the fragments from the resulting projectId and projectInfo. The detail fragment reports
 * back through onSuccess, which replaces projectInfo, and updateProjectInfo can rewrite its name,
 * summary, address and logo, so later share, ask and call actions use the newest values. Going
 * back from a screen opened from the splash first starts the main tab host.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import android.graphics.Color;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ShareActivity;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment.FreeCallListener;
import com.cyrodor.chuangyebao.ui.fragment.ProjectAskFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectDatailFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectDatailFragment.OnFragmentDataSuccess;
import com.cyrodor.chuangyebao.ui.fragment.ProjectMarketFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectShowFragment;
import com.cyrodor.chuangyebao.ui.home.StayMessageActivity;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectDetailActivity extends BaseActivity implements
		FreeCallListener, OnFragmentDataSuccess {
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.img_share)
	ImageView shareButton;
	@ViewInject(R.id.mAbSlidingTabView)
	AbSlidingTabView tabView;

	/**
	 * Read by every button handler; it stays null if the intent carried no project extras.
	 */
	private ProjectItemInfo projectInfo;
	private String projectId;
	/**
	 * True when the intent's isSplash extra is set; it decides where going back leads.
	 */
	private boolean fromSplash;

	/**
	 * Fragment order must match the order of the names in project_detail_tab_name, because the tab
	 * view pairs names and fragments by position.
	 */
	private void initTabs() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		ProjectDatailFragment datailFragment = ProjectDatailFragment
				.newInstance(projectId);
		datailFragment.setParent(this);
		fragments.add(datailFragment);
		fragments.add(ProjectShowFragment.newInstance(projectId));
		fragments.add(ProjectAskFragment.newInstance(projectId));

		// The market tab gets an empty string in place of a missing project name.
		if (projectInfo.getProject_name() != null) {
			fragments.add(ProjectMarketFragment.newInstance(projectId,
					projectInfo.getProject_name()));
		} else {
			fragments.add(ProjectMarketFragment.newInstance(projectId, ""));
		}

		tabView.addItemViews(
				Arrays.asList(getResources().getStringArray(
						R.array.project_detail_tab_name)), fragments);
	}

	/**
	 * 更新标题及项目信息
	 * 
	 * @param name
	 *            信息的名字
	 * @param description
	 *            信息的说明
	 * @param url
	 *            该项目的网址
	 * @param logo
	 *            公司logo
	 */
	public void updateProjectInfo(String name, String description,
			String url, String logo) {
		// Updates the header and the stored project in place, so a later share or call uses these
		// values.
		titleView.setText(name);
		projectInfo.setProject_name(name);
		projectInfo.setSummary(description);
		projectInfo.setWapurl(url);
		projectInfo.setLogo(logo);
	}

	@OnClick({ R.id.img_message })
	public void clickBtnAsk(View v) {
		Intent intent = new Intent(this, PutQuestionActivity.class);
		PutQuestionInfo info = new PutQuestionInfo();

		// Without project info, the ask screen still gets the id read from the intent, with an
		// empty name.
		if (projectInfo != null) {
			info.setProject_id(projectInfo.getProjectid());
			info.setProject_name(projectInfo.getProject_name());
			info.setSource("项目详情");
			intent.putExtra("TAG_PUT_QUESTION_INFO", info);
		} else {
			info.setProject_id(projectId);
			info.setProject_name("");
			info.setSource("项目详情");
			intent.putExtra("TAG_PUT_QUESTION_INFO", info);
		}
		startActivity(intent);
	}

	@OnClick({ R.id.tv_free_call })
	public void clickBtnFreeCall(View v) {
		FreeCallDialogFragment freeCallFragment = null;
		if (projectInfo != null) {
			freeCallFragment = FreeCallDialogFragment.newInstance(projectInfo);
		} else {
			// With no project info, no dialog and no message are shown.
			return;
		}
		freeCallFragment.setCancelable(false);
		freeCallFragment.show(getSupportFragmentManager(), "freeCallDialog");
	}

	@OnClick({ R.id.img_project_detail_stay_message })
	public void clickBtnMessage(View v) {
		Intent intent = new Intent(this, StayMessageActivity.class);
		// 如果projectInfo有值，则将该值传入交流页面
		if (projectInfo != null) {
			intent.putExtra("TAG_PROJECT_INFO", projectInfo);
		}

		startActivity(intent);
	}

	@OnClick({ R.id.img_share })
	public void clickBtnShare(View v) {
		// 右上角分享
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("TAG_SHARE_INFO", new ShareInfo(projectInfo
				.getProject_name(), projectInfo.getSummary(), projectInfo
				.getWapurl(), projectInfo.getLogo()));
		Log.i("项目分享的传值", projectInfo.getProject_name()
				+ projectInfo.getSummary() + projectInfo.getWapurl()
				+ projectInfo.getLogo());
		startActivity(intent);
	}

	@OnClick({ R.id.img_back })
	public void clickReback(View v) {
		AppManager.getInstance().finishActivity(mActivity);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		initTabs();
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		try {
			// Any failure here, such as missing extras, is swallowed, which leaves projectInfo and
			// projectId null and fromSplash false.
			projectInfo = (ProjectItemInfo) getIntent().getExtras()
					.getSerializable("TAG_PROJECT_INFO");
			fromSplash = getIntent().getExtras().getBoolean("isSplash", false);
			projectId = String.valueOf(projectInfo.getProjectid());
		} catch (Exception e) {
		}
		try {
			// The null check comes first, so the name getter is never called on null; a null or
			// empty name falls back to the generic detail title.
			if (projectInfo == null || "".equals(projectInfo.getProject_name())
					|| projectInfo.getProject_name() == null) {
				titleView.setText(R.string.tab_detail);
			} else {
				titleView.setText(projectInfo.getProject_name());
				projectId = String.valueOf(projectInfo.getProjectid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareButton.setVisibility(View.VISIBLE);
		tabView.setTabTextColor(Color.BLACK);
		tabView.setTabSelectColor(Color.RED);
		tabView.getViewPager().setEnabled(true);
		tabView.setTabBackgroundResource(R.drawable.tab_bg);
		tabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
	}

	@Override
	public void onFreeCallComplete(String cityId) {
		// Shows the progress bar, then posts the free-call request with the method name, the
		// project id, and the value returned by the dialog as the phone parameter;
		// ProjectCallRequestCallback receives the reply.
		super.setUIPopProgessBarVisible(View.VISIBLE);

		// 组包-S
		ApiRequest request = new ApiRequest("mobile.tool.free.call", projectId);

		// 接口方法名
		request.addParam("method", request.getMethod());
		// 创业项目id
		request.addParam("project_id", request.getProjectId());
		// 免费通话功能，用户输入的手机号
		request.addParam("phone", cityId);
		// 组包-E

		super.callRequest(request, new ProjectCallRequestCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Behaves like the on-screen back button, and the key is still passed on to super.
			rebackClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess(ProjectItemInfo projectItemInfo, boolean hasFinish) {
		shareButton.setVisibility(View.VISIBLE);

		// Replaces the info from the intent with the fragment's loaded data, which the action
		// buttons then read.
		projectInfo = projectItemInfo;
	}

	@Override
	public void rebackClick(View v) {

		// The tab host is started before this screen finishes, so a user who came from the splash
		// lands on the main screen.
		if (fromSplash) {
			Intent intent = new Intent(ProjectDetailActivity.this,
					TreasureTabHost.class);
			startActivity(intent);
		}
		AppManager.getInstance().finishActivity(mActivity);
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_project_detail);
	}
}
