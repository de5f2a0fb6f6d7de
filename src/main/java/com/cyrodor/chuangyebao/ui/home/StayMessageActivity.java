/*
 * A message form about one project, which arrives as a serialized ProjectItemInfo under
 * "TAG_PROJECT_INFO". When the project has a name, a coloured mark line names it; otherwise the
 * mark and the free-call area are hidden. Submitting checks content, then name, then phone, and
 * stops at the first failure with a toast. Only after all three pass does it disable the button,
 * show the progress bar and send "mobile.tool.guestbook.set". The call icon opens
 * FreeCallDialogFragment, whose listener callback onFreeCallComplete sends "mobile.tool.free.call"
 * with the phone number it returns.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

public class StayMessageActivity extends BaseActivity implements FreeCallDialogFragment.FreeCallListener {


	@ViewInject(R.id.top_title)
	TextView titleText;

	@ViewInject(R.id.et_name)
	EditText nameEdit;

	@ViewInject(R.id.et_phone)
	EditText phoneEdit;

	@ViewInject(R.id.et_content)
	EditText contentEdit;

	@ViewInject(R.id.btn_commint)
	Button commitButton;

	@ViewInject(R.id.tv_mark)
	TextView markText;

	@ViewInject(R.id.tv_prompt)
	TextView promptText;

	@ViewInject(R.id.tv_success)
	TextView successText;

	@ViewInject(R.id.layout_call)
	LinearLayout callLayout;

	@ViewInject(R.id.put_question_layout)
	ScrollView contentLayout;

	@ViewInject(R.id.private_failed)
	LinearLayout failedLayout;

	@ViewInject(R.id.put_question_success_layout)
	LinearLayout successLayout;

	/**
	 * Null when the extra is missing or the intent has no extras.
	 */
	private ProjectItemInfo project;
	private String fallbackProjectId;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_stay_message);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		titleText.setText(R.string.title_stay_message);
		commitButton.setVisibility(View.VISIBLE);
		successText.setText(R.string.stay_message_success);
		promptText.setText(R.string.stay_message_free_call_prompt);
		// getExtras() can be null; the exception is swallowed and project stays null, which takes
		// the else branch below.
		try {
			project = (ProjectItemInfo) getIntent().getExtras().getSerializable("TAG_PROJECT_INFO");
		} catch (Exception e) {
		}
		if (project != null && project.getProject_name() != null
				&& !"".equals(project.getProject_name())) {
			String sourceStr = this.getString(R.string.to_stay_message, project.getProject_name());
			SpannableString strSpan = new SpannableString(sourceStr);
			// The coloured range is [1, 5 + name length), so a four-character name colours
			// characters 1 through 8. The offsets depend on the fixed text around the placeholder
			// in R.string.to_stay_message.
			strSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.storys_item_text_color)), 1,
					5 + project.getProject_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			markText.setText(strSpan);;
		} else {
			markText.setVisibility(View.GONE);
			// INVISIBLE keeps the call area's space in the layout, while the mark line is removed
			// with GONE.
			callLayout.setVisibility(View.INVISIBLE);
		}
	}

	@OnClick({ R.id.btn_commint, R.id.ll_reload, R.id.img_call })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_call:	//免费获取电话
			showFreeCallDialog();
			break;
		case R.id.btn_commint:	//提交留言
			submitMessage();
			break;
		// Puts the form back after the failure view and lets the submit button take taps again.
		case R.id.ll_reload:	// 重新加载
			contentLayout.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.GONE);
			commitButton.setVisibility(View.VISIBLE);
			commitButton.setClickable(true);
			break;
			default:
				break;
		}
	}

	private void showFreeCallDialog() {
		FreeCallDialogFragment dialog = null;
		if (project != null) {
			dialog = FreeCallDialogFragment.newInstance(project);
		}
		dialog.setCancelable(false);
		// Not cancelable, so a back press or an outside tap does not dismiss it; the dialog's
		// answer comes back through onFreeCallComplete.
		dialog.show(getSupportFragmentManager(), "freeCallDialog");
	}

	private void submitMessage() {
		ApiRequest request;
		String content = contentEdit.getText().toString();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.showToast(this, "请输入您想咨询的内容");
			return;
		}

		String name = nameEdit.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showToast(this, "请输入您的姓名");
			return;
		} else {
			// Length counts UTF-16 chars: a two-character name passes, and a nine-character name
			// is rejected.
			if (name.length() < 2 || name.length() > 8) {
				ToastUtils.showToast(this, "姓名长度只为2~8");
				return;
			}
		}

		String phone = phoneEdit.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, "请输入手机号码");
			return;
		} else {
			if (!PhoneUtils.isMobileNumber(phone)) {
				ToastUtils.showToast(this, "您输入的手机号码有误");
				return;
			}
		}
		// Disabled so a second tap cannot send a duplicate while the request is running.
		commitButton.setEnabled(false);
		super.hideTheSoftKeyboard();
		setUIPopProgessBarVisible(View.VISIBLE);
		// With no project, the item id falls back to fallbackProjectId.
		if (project != null) {
			request = new ApiRequest("mobile.tool.guestbook.set", String.valueOf(project.getProjectid()));
		} else {
			request = new ApiRequest("mobile.tool.guestbook.set", fallbackProjectId);
		}
		// The method and item id given to the constructor are sent again as the "method" and
		// "itemid" params.
		request.addParam("method", request.getMethod());
		request.addParam("itemid", request.getItemId());
		request.addParam("contents", content);
		request.addParam("mobile", phone);
		request.addParam("username", name);
		super.callRequest(request, new SubmitMessageCallback(this));

	}

	@Override
	public void onFreeCallComplete(String phone) {
		ApiRequest request;
		setUIPopProgessBarVisible(View.VISIBLE);
		// The project handed to the dialog supplies the id here.
		request = new ApiRequest("mobile.tool.free.call", String.valueOf(project.getProjectid()));
		request.addParam("method", request.getMethod());
		// For this call the item id goes as "project_id", not "itemid".
		request.addParam("project_id", request.getItemId());
		request.addParam("phone", phone);
		super.callRequest(request, new FreeCallCallback(this));
	}
}
