/*
 * Shows one project's detail as four swipeable tab fragments (overview, cases, advisor, news) and
 * offers share, leave-message, ask and free-call actions for it. The project arrives either as a
 * full ProjectItemInfo extra or as a bare "projectId". initView resolves projectId and setupTabs
 * hands it to each fragment. The fragments report the loaded project back through onProjectLoaded,
 * which fills projectInfo and shows the share button. While projectInfo is null, the message, ask
 * and free-call actions fall back to a ProjectItemInfo built from projectId and an empty string,
 * and the "isPageType" extra decides whether leaving opens TreasureTabHost.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ShareActivity;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.ui.dialog.FreeCallDialog;
import com.cyrodor.chuangyebao.ui.dialog.FreeCallListener;
import com.cyrodor.chuangyebao.ui.fragment.ProjectAdvisorFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectCaseFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectDataListener;
import com.cyrodor.chuangyebao.ui.fragment.ProjectNewsFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectOverviewFragment;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用途：项目详情
 * 
 */
public class ProjectDetailActivity extends BaseActivity implements
		FreeCallListener, ProjectDataListener {

	/** 项目标题 */
	@ViewInject(R.id.top_title)
	TextView titleView;
	/** 项目分享 */
	@ViewInject(R.id.img_share)
	ImageView shareButton;
	/** 项目信息 */
	private ProjectItemInfo projectInfo;
	/** 项目Id */
	private String projectId;
	/** 返回时是否跳转到宝库(TreasureTabHost) */
	private boolean returnToTreasure;
	/** 滑动Tab */
	@ViewInject(R.id.mAbSlidingTabView)
	AbSlidingTabView tabView;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_project_detail);
	}

	@Override
	public void initView() {
		super.initView();
		// Any exception while reading the extras, such as a missing bundle, is swallowed; fields
		// not yet assigned keep null, null and false.
		try {
			projectInfo = (ProjectItemInfo) getIntent().getExtras().getSerializable("TAG_PROJECT_INFO");
			projectId = getIntent().getExtras().getString("projectId");
			returnToTreasure = getIntent().getExtras().getBoolean("isPageType");
		} catch (Exception e) {
		}
		if (projectInfo != null) {
			titleView.setText(projectInfo.getProject_name());
			// A full project overrides the "projectId" extra, so both sources agree from here on.
			projectId = projectInfo.getProjectid();
		} else {
			titleView.setText(R.string.tab_detail);
		}

		// These are ARGB values: opaque black for normal tab text and opaque red for the selected
		// tab.
		tabView.setTabTextColor(0xff000000);//设置字体颜色
		tabView.setTabSelectColor(0xffff0000);//设置选中的字体颜色
		tabView.getViewPager().setEnabled(true);//设置能够滑动
		tabView.setTabBackgroundResource(R.drawable.tab_bg);//Tab背景
		tabView.setTabLayoutBackgroundResource(R.drawable.slide_top);//背景图片
	}

	@Override
	public void initData() {
		super.initData();
		setupTabs();
	}

	private void setupTabs() {
		// Each fragment is built with projectId, so it must be resolved before this runs; tab
		// names pair with fragments by position, so project_detail_tab_name must list four names
		// in this order.
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(ProjectOverviewFragment.newInstance(projectId));
		list.add(ProjectCaseFragment.newInstance(projectId));
		list.add(ProjectAdvisorFragment.newInstance(projectId));
		list.add(ProjectNewsFragment.newInstance(projectId));
		List<String> names = Arrays.asList(getResources().getStringArray(R.array.project_detail_tab_name));
		tabView.addItemViews(names, list);
	}

	@OnClick(R.id.img_content_reback)
	public void clickReback(View v) {
		// With "isPageType" set, TreasureTabHost is started before this screen finishes, so
		// leaving lands there.
		if (returnToTreasure) {
			startActivity(new Intent(this, TreasureTabHost.class));
		}
		AppManager.getInstance().finishActivity(activity);
	}

	@OnClick(R.id.img_share)
	public void clickBtnShare(View v) {
		Intent intent = new Intent(this, ShareActivity.class);
		// Sharing reads projectInfo fields directly, so it relies on projectInfo being set, either
		// from the extra or by onProjectLoaded, which is also where the share button becomes
		// visible.
		intent.putExtra(
				"TAG_SHARE_INFO",
				new ShareInfo(projectInfo.getProject_name(), projectInfo
						.getSummary(), projectInfo.getWapurl(), projectInfo
						.getLogo()));
		Log.i("项目分享的传值", projectInfo.getProject_name() + projectInfo.getSummary() + projectInfo.getWapurl()+ projectInfo.getLogo());
		startActivity(intent);
	}

	@OnClick(R.id.detail_project_btn_message)
	public void clickBtnMessage(View v) {
		Intent intent = new Intent(this, StayMessageActivity.class);
		// Without the full project only its id is known, so a minimal ProjectItemInfo is sent.
		if (projectInfo != null) {
			intent.putExtra("TAG_PROJECT_INFO", projectInfo);
		} else {
			intent.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(
					projectId, ""));
		}
		startActivity(intent);
	}

	@OnClick(R.id.detail_project_btn_ask)
	public void clickBtnAsk(View v) {
		Intent intent = new Intent(this, PutQuestionActivity.class);
		if (projectInfo != null) {
			intent.putExtra("TAG_PROJECT_INFO", projectInfo);
		} else {
			intent.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(
					projectId, ""));
		}
		startActivity(intent);
	}

	@OnClick(R.id.detail_project_btn_freecall)
	public void clickBtnFreeCall(View v) {
		FreeCallDialog dialog;
		if (projectInfo != null) {
			dialog = FreeCallDialog.newInstance(projectInfo);
		} else {
			dialog = FreeCallDialog.newInstance(new ProjectItemInfo(projectId, ""));
		}
		// A non-cancellable dialog is not dismissed by the back key or by touching outside it.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "freeCallDialog");
	}

	@Override
	public void submitFreeCall(String phone) {
		setLoadingType(0);
		showProgressText(getString(R.string.data_commit_call));
		ApiRequest request = new ApiRequest("common.freecall", projectId);
		request.addParam("method", request.getMethod());
		request.addParam("projectid", request.getId());
		request.addParam("phone", phone);
		super.sendRequest(request, new ProjectDetailFreeCallCallback(this));
	}

	@Override
	public void onProjectLoaded(ProjectItemInfo projectInfo, boolean isFav) {
		shareButton.setVisibility(View.VISIBLE);
		// This replaces any project taken from the extras with the fragment's loaded copy; isFav
		// is not used here.
		this.projectInfo = projectInfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the title-bar back button, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (returnToTreasure) {
				startActivity(new Intent(this, TreasureTabHost.class));
			}
			AppManager.getInstance().finishActivity(activity);
		}
		return super.onKeyDown(keyCode, event);
	}
}
