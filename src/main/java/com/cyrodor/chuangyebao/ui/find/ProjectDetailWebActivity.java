/*
 * Shows a project's mobile web page in a WebView, with the same ask, free-call, message and share
 * buttons as the detail screen. initializationLayout reads the ProjectItemInfo from the intent,
 * shows the popup progress bar, sets up the WebView and loads the project's wapurl. The chrome
 * client and the view client are both given this activity. Every button reads this one
 * projectInfo, and ask, free call and message show an error toast when it is null.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ShareActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment.FreeCallListener;
import com.cyrodor.chuangyebao.ui.home.StayMessageActivity;
import com.cyrodor.chuangyebao.utils.ToastUtils;

public class ProjectDetailWebActivity extends BaseActivity implements
		FreeCallListener {
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.img_share)
	ImageView shareButton;
	@ViewInject(R.id.webview)
	WebView webView;

	/**
	 * Set once from the intent extra TAG_PROJECT_INFO; the page address, the share data and the
	 * call request all come from it.
	 */
	private ProjectItemInfo projectInfo;

	@OnClick({ R.id.img_message })
	public void clickBtnAsk(View v) {
		Intent intent = new Intent(this, PutQuestionActivity.class);
		PutQuestionInfo info = new PutQuestionInfo();
		// With no project the ask screen is not opened; only the toast appears.
		if (projectInfo != null) {
			info.setProject_id(projectInfo.getProjectid());
			info.setProject_name(projectInfo.getProject_name());
			intent.putExtra("TAG_PUT_QUESTION_INFO", info);
			startActivity(intent);
		} else {
			ToastUtils.showToast(mActivity, "参数传递错误!");
		}
	}

	@OnClick({ R.id.tv_free_call })
	public void clickBtnFreeCall(View v) {
		FreeCallDialogFragment freeCallFragment = null;
		if (projectInfo != null) {
			freeCallFragment = FreeCallDialogFragment.newInstance(projectInfo);
		} else {
			ToastUtils.showToast(mActivity, "参数传递错误!");
			return;
		}
		freeCallFragment.setCancelable(false);
		freeCallFragment.show(getSupportFragmentManager(), "freeCallDialog");
	}

	@OnClick({ R.id.img_project_detail_stay_message })
	public void clickBtnMessage(View v) {
		Intent intent = new Intent(this, StayMessageActivity.class);

		if (projectInfo != null) {
			intent.putExtra("TAG_PROJECT_INFO", projectInfo);
		} else {
			ToastUtils.showToast(mActivity, "参数传递错误!");
		}
		startActivity(intent);
	}

	@OnClick({ R.id.img_share })
	public void clickBtnShare(View v) {
		// 右上角分享
		Intent intent = new Intent(this, ShareActivity.class);
		// ShareInfo takes the name, summary, page address and logo in that order, the same order
		// the detail screen uses.
		intent.putExtra("TAG_SHARE_INFO", new ShareInfo(projectInfo
				.getProject_name(), projectInfo.getSummary(), projectInfo
				.getWapurl(), projectInfo.getLogo()));

		startActivity(intent);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		projectInfo = (ProjectItemInfo) getIntent().getExtras().getSerializable(
				"TAG_PROJECT_INFO");
		
		titleView.setText(getString(R.string.project_information));
		shareButton.setVisibility(View.VISIBLE);

		setUIPopProgessBarVisible(View.VISIBLE);
		webView.setWebChromeClient(new ProjectDetailWebChromeClient(this));

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// 允许javascript自动打开窗口
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置可以支持缩放
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		// A wide viewport together with overview mode lets the page lay out at its own width and
		// then zoom out to fit the screen.
		setting.setUseWideViewPort(true);
		// 自适应屏幕
		setting.setLoadWithOverviewMode(true);
		// The address is the project's wapurl exactly as passed in; nothing here changes it.
		webView.loadUrl(projectInfo.getWapurl());
		webView.setWebViewClient(new ProjectDetailWebViewClient(this));
	}

	@Override
	public void onFreeCallComplete(String cityId) {
		// Sends the free-call request with the method name, the project id from projectInfo, and
		// the dialog's value as the phone parameter; ProjectCallRequestCallback handles the reply.
		super.setUIPopProgessBarVisible(View.VISIBLE);

		// 组包-S
		ApiRequest request = new ApiRequest("mobile.tool.free.call",
				String.valueOf(projectInfo.getProjectid()));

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
	public void setBaseContentView() {
		setContentView(R.layout.activity_project_detail_web);
	}
}
