/*
 * Shows one section of a project's detail as plain text, titled by the "typeTitle" extra. Its ask,
 * leave-message and free-call actions all pass the ProjectItemInfo taken from the
 * "TAG_PROJECT_INFO" extra. The free-call dialog calls back into submitFreeCall, which sends a
 * "common.freecall" request for that project.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.dialog.FreeCallDialog;
import com.cyrodor.chuangyebao.ui.dialog.FreeCallListener;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;

/**
 * 用途：项目详情的更多内容
 * 
 */
public class ProjectDetailMoreActivity extends BaseActivity implements
		FreeCallListener {

	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.tv_content)
	TextView contentView;

	/** 项目信息 */
	private ProjectItemInfo projectInfo;

	/** 详情内容(HTML) */
	private String contentText;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_project_detail_more);
	}

	@Override
	public void initView() {
		super.initView();
		// The extras are read without checks, so the screen must be started with a bundle holding
		// the project and "content".
		projectInfo = (ProjectItemInfo) getIntent().getExtras().getSerializable("TAG_PROJECT_INFO");
		contentText = getIntent().getExtras().getString("content");
		// Values 1 to 4 pick the title; any other value, including the default 0, keeps the title
		// from the layout.
		switch (getIntent().getExtras().getInt("typeTitle", 0)) {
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
		}

		// Turning the parsed HTML back into a String drops all styling and links and keeps only
		// the text.
		contentView.setText(Html.fromHtml(contentText).toString());
	}

	@OnClick(R.id.detail_project_btn_ask)
	public void clickBtnAsk(View v) {
		Intent intent = new Intent(this, PutQuestionActivity.class);
		intent.putExtra("TAG_PROJECT_INFO", projectInfo);
		startActivity(intent);
	}

	@OnClick(R.id.detail_project_btn_freecall)
	public void clickBtnFreeCall(View v) {
		FreeCallDialog dialog = FreeCallDialog.newInstance(projectInfo);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "freeCallDialog");
	}

	@OnClick(R.id.detail_project_btn_message)
	public void clickBtnMessage(View v) {
		Intent intent = new Intent(this, StayMessageActivity.class);
		intent.putExtra("TAG_PROJECT_INFO", projectInfo);
		startActivity(intent);
	}

	@Override
	public void submitFreeCall(String phone) {
		setLoadingType(0);
		showProgressText(getString(R.string.data_commit));
		// String.valueOf turns the id into text, and the same id is then sent both as the request
		// id and as the "projectid" parameter.
		ApiRequest request = new ApiRequest("common.freecall",String.valueOf(projectInfo.getProjectid()));
		request.addParam("method",request.getMethod());
		request.addParam("projectid",request.getId());
		request.addParam("phone",phone);
		super.sendRequest(request, new ProjectDetailMoreFreeCallCallback(this));
	}
}
