/*
 * Shows one long text section of a project, chosen by the typeTitle extra: its description,
 * franchise terms, company profile or market. It has the same ask, free-call and message buttons
 * as the detail screen. initializationLayout reads the project, the HTML content and the title
 * code from the intent, and the buttons then use that project. Asking needs a user row in the
 * local database; without one, the login screen opens.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment.FreeCallListener;
import com.cyrodor.chuangyebao.ui.home.StayMessageActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.ToastUtils;

public class ProjectDetailMoreActivity extends BaseActivity implements
		FreeCallListener {
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.tv_content)
	TextView contentView;

	private ProjectItemInfo projectInfo;
	private String content;
	/**
	 * Kept across clicks; a database error leaves in place the value from the previous click.
	 */
	private UserInfo user;

	@OnClick({ R.id.img_message })
	public void clickBtnAsk(View v) {
		try {
			// Takes the first stored UserInfo row; if none exists, the result is null and the user
			// is sent to log in.
			user = super.getDbUtils(this).findFirst(UserInfo.class);
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		if (user == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Intent intent = new Intent(this, PutQuestionActivity.class);
			if (projectInfo != null) {
				PutQuestionInfo info = new PutQuestionInfo();
				info.setProject_id(projectInfo.getProjectid());
				info.setProject_name(projectInfo.getProject_name());
				intent.putExtra("TAG_PUT_QUESTION_INFO", info);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mActivity, "参数传递错误!");
			}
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
			// The message screen still opens after the toast, only without the project extra.
			ToastUtils.showToast(mActivity, "参数传递错误!");
		}
		startActivity(intent);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		projectInfo = (ProjectItemInfo) getIntent().getExtras().getSerializable(
				"TAG_PROJECT_INFO");
		content = getIntent().getExtras().getString("content");
		int typeTitle = getIntent().getExtras().getInt("typeTitle", 0);
		// Codes 1 to 4 pick the title; 0 (the default when the extra is missing) or any other
		// value keeps the layout's own title.
		switch (typeTitle) {
		case 1:
			titleView.setText(R.string.project_des_name);
			break;
		case 2:
			titleView.setText(R.string.franchisee_eligibility_name);
			break;
		case 3:
			titleView.setText(R.string.company_introduction);
			break;
		case 4:
			titleView.setText(R.string.tab_market);
			break;
		default:
			break;
		}

		// Turning the parsed HTML into a String drops its styling, so only plain text is shown;
		// for example, <b>A</b> becomes A.
		contentView.setText(Html.fromHtml(content).toString());

	}

	@Override
	public void onFreeCallComplete(String cityId) {
		// Same free-call request as the detail screen, but the project id is taken straight from
		// projectInfo.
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
		setContentView(R.layout.activity_project_detail_more);
	}
}
