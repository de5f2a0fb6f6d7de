/*
 * Screen for writing a new answer to a question or editing an existing one in a single text field.
 * Intent extras drive it: answer_content fills the field, question_id names the question, type
 * picks the mode (1 new, 2 edit), and source and answer_id are sent with the request. A new answer
 * goes to "mobile.questions.answer.question" and an edit to "mobile.answers.answer.update". After
 * a valid response the screen sets RESULT_OK and closes through AppManager; an edit also posts
 * "upate_ok" on EventBus. The keyboard is opened 300 ms after layout.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.StringUtil;
import com.cyrodor.chuangyebao.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 回答问题
 */
public class ToAnswerActivity extends BaseActivity {

	@ViewInject(R.id.btn_commint)
	Button btnSubmit;

	@ViewInject(R.id.et_content)
	EditText etContent;

	/** 顶部TitleTX */
	@ViewInject(R.id.top_title)
	TextView tvTitle;

	/**
	 * The original answer text; an edit that matches it exactly is refused as unchanged.
	 */
	private String answerContent = "";
	/** 问题ID **/
	private String question_id = "0";

	/**
	 * Read from the extras on every submit click (default "") and sent only with new answers.
	 */
	private String source;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_to_answer);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvTitle.setText(R.string.title_to_answer);

		btnSubmit.setVisibility(View.VISIBLE);
		Bundle args = getIntent().getExtras();
		if (args != null) {
			// Each extra is read only when present, so the defaults "" and "0" stay otherwise.
			if (args.containsKey("answer_content"))
				answerContent = getIntent().getExtras().getString(
						"answer_content");
			if (args.containsKey("question_id"))
				question_id = getIntent().getExtras().getString("question_id");
		}
		// Prefills the field and puts the cursor at the end, so a 12-character text puts the
		// cursor at 12.
		if (!"".equals(answerContent)) {
			etContent.setText(answerContent);
			etContent.setSelection(answerContent.length());
		}
		// Posted on the EditText so the keyboard is requested 300 ms later.
		etContent.postDelayed(new Runnable() {

			@Override
			public void run() {
				showInput();
			}
		}, 300);
	}

	@OnClick(R.id.btn_commint)
	public void clickBtnSubmit(View v) {
		// Needs the intent extras on every click. A missing type reads as 0, so only 1 or 2 does
		// anything.
		source = getIntent().getExtras().getString("source", "");
		if (getIntent().getExtras().getInt("type") == 1)
			submitMyAnswer();
		else if (getIntent().getExtras().getInt("type") == 2)
			submitEditAnswer();
	}

	private void submitEditAnswer() {
		String content = etContent.getText().toString();
		// Checks run in order: unchanged, then empty, then shorter than 5. The text is not
		// trimmed, so spaces count; "abcd" (4) is refused.
		if (answerContent.equals(content)) {
			ToastUtil.show(this, "您没有修改任何内容");
			return;
		}
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "请输入回答内容");
			return;
		}
		if (content.length() < 5) {
			ToastUtil.show(this, "问题描述不能少于5个字");
			return;
		}

		// Progress is shown and the keyboard hidden only after validation passes, unlike
		// submitMyAnswer.
		setUIPopProgessBarVisible(View.VISIBLE);
		super.hideTheSoftKeyboard();

		ApiRequest mRequest = new ApiRequest(
				"mobile.answers.answer.update");
		mRequest.addParam("method", mRequest.getMethod());
		// Read straight from the intent; it is not stored in a field.
		mRequest.addParam("answer_id", getIntent().getStringExtra("answer_id"));
		mRequest.addParam("content", content);

		super.callRequest(mRequest, new RequestCallback() {

			@Override
			public void onSuccess(String result) {
				setUIPopProgessBarVisible(View.GONE);
				boolean isValid = checkData(result);
				if (isValid) {
					setResult(Activity.RESULT_OK);
					// Subscribers on the default bus receive this exact string.
					EventBus.getDefault().post("upate_ok");
					// The screen closes only on a valid response; otherwise the edited text stays.
					AppManager.getInstance().finishActivity(mActivity);
				}
			}

			@Override
			public void onFailure() {
				// Only the progress is hidden; the text stays for another try.
				setUIPopProgessBarVisible(View.GONE);
			}

			@Override
			public void onNoNetwork() {
				setUIPopProgessBarVisible(View.GONE);
			}
		});
	}

	/**
	 * The keyboard is hidden before validation. The button stays disabled while the request runs
	 * and is re-enabled once the request ends, whatever its answer, or when there is no network.
	 */
	private void submitMyAnswer() {
		String content = etContent.getText().toString();

		super.hideTheSoftKeyboard();

		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "请输入回答内容");
			return;
		}
		if (content.length() < 5) {
			ToastUtil.show(this, "回答内容不能少于5个字");
			return;
		}
		// Disabled so a second tap cannot send again while this request is pending.
		btnSubmit.setEnabled(false);
		setUIPopProgessBarVisible(View.VISIBLE);
		ApiRequest mRequest = new ApiRequest(
				"mobile.questions.answer.question");
		mRequest.addParam("method", mRequest.getMethod());
		mRequest.addParam("question_id", question_id);
		mRequest.addParam("content", content);
		// Empty when the source extra was missing at click time.
		mRequest.addParam("source", source);
		super.callRequest(mRequest, new RequestCallback() {

			@Override
			public void onSuccess(String result) {
				setUIPopProgessBarVisible(View.GONE);
				boolean isValid = checkData(result);
				if (isValid) {
					// Set before closing so the caller sees success.
					setResult(Activity.RESULT_OK);
					try {
						JSONObject data = new JSONObject(result);
						// The server's errmsg is shown when present; otherwise the default text is
						// used.
						String message = data.optString("errmsg", "回答成功！请耐心等待审核");
						ToastUtil.show(mActivity, message);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					AppManager.getInstance().finishActivity(mActivity);
				}
			}

			@Override
			public void onFinished() {
				// Runs for every answer, also one that the server refuses and onSuccess never sees.
				setUIPopProgessBarVisible(View.GONE);
				btnSubmit.setEnabled(true);
			}

			@Override
			public void onFailure() {
				// Same reset as onFinished; running both leaves the button enabled and the
				// progress hidden.
				setUIPopProgessBarVisible(View.GONE);
				btnSubmit.setEnabled(true);
			}

			@Override
			public void onNoNetwork() {
				setUIPopProgessBarVisible(View.GONE);
				btnSubmit.setEnabled(true);
			}
		});
	}

	/**
	 * 操作EditText显示输入法
	 */
	final void showInput() {
		((InputMethodManager) etContent.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(etContent, 0);
	}

}
