/*
 * Collects a contact name, mobile number and message from a visitor when the named service agent
 * is offline, checks them, and submits them along with the site and page values the dialog was
 * created with. newInstance packs positional arguments, and initView unpacks them into the fields.
 * onClick then drives three actions: closing, submitting, and opening a popup of message
 * suggestions that fills the message box. A successful submit either closes the dialog or, when
 * the server asks for it, opens a verification dialog whose result decides whether this one
 * closes. onResume resizes the window each time the dialog resumes.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.MyApplication;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ChatApi;
import com.cyrodor.chuangyebao.utils.HttpCallback;
import com.cyrodor.chuangyebao.utils.SpanUtils;
import com.cyrodor.chuangyebao.utils.ValidateUtils;
import com.cyrodor.chuangyebao.widget.LeavePopup;

import java.util.List;

import org.lorsanex.footstone.utils.ScreenUtils;

public class LeaveDialog extends BaseDialogFragment {
    @BindView(R.id.tv_leave_hint)
    TextView tvLeaveHint;
    @BindView(R.id.et_contacts)
    EditText etContacts;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_leave)
    EditText etLeave;
    @BindView(R.id.tv_leave)
    TextView tvLeave;
    @BindView(R.id.tv_nextleave)
    TextView tvNextleave;

    /**
     * Created on the first tap of the tips text and reused afterwards, so its item listener is
     * attached only once.
     */
    private LeavePopup leavePopup; //留言提示条
    private List<String> leaveTips = null;    //业务留言提示

    /**
     * Request context read in initView and sent unchanged with the submission; kfName also fills
     * the hint text.
     */
    private String kfName;
    private int companyId;
    private int siteId;
    private int pageId;
    private String referer;
    private int sourceType;

    /**
     * initView reads keys p0 to p5 as companyId, siteId, kfName, pageId, referer and sourceType,
     * so callers must pass values in that order for each to land in the right field.
     */
    public static LeaveDialog newInstance(Object... p) {
        LeaveDialog fragment = new LeaveDialog();
        Bundle args = newArgs(p);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_leave;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // Saved state is used only when it carries p0; otherwise the arguments are used, or an
        // empty Bundle when there are none, in which case every read below falls back to 0 or
        // null.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            savedInstanceState = getArguments() == null ? new Bundle() : getArguments();
        }
        companyId = savedInstanceState.getInt("p0", 0);
        siteId = savedInstanceState.getInt("p1", 0);
        kfName = savedInstanceState.getString("p2");
        pageId = savedInstanceState.getInt("p3", 0);
        referer = savedInstanceState.getString("p4");
        sourceType = savedInstanceState.getInt("p5", 0);
        etLeave.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    int len = s.length();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The agent name appears in brackets on the first line and the request to leave details on
        // the second.
        tvLeaveHint.setText("【" + kfName + "】客服经理不在线\n请留下你想咨询的信息");
    }

    @Override
    @OnClick({R.id.iv_leave_close, R.id.tv_nextleave, R.id.tv_leave})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leave_close:
                dismiss();
                break;

            case R.id.tv_nextleave:
                // contacts and mobile are final because the anonymous callback below captures
                // them; mobile is also handed to the verification dialog.
                final String contacts = etContacts.getText().toString();
                final String mobile = etMobile.getText().toString();
                String content = etLeave.getText().toString();

                // Checks run in the order name, mobile, message; the first one that fails shows
                // its toast and returns before any request is sent.
                if (TextUtils.isEmpty(contacts) || !ValidateUtils.isChineseName(contacts)) {
                    SpanUtils.showToast(activity, false, "姓名请用中文且至少两个字", activity.getResources().getColor(R.color.white));
                    return;
                }

                if (TextUtils.isEmpty(contacts) || !ValidateUtils.isMobile(mobile)) {
                    SpanUtils.showToast(activity, false, "请填写正确的手机号", activity.getResources().getColor(R.color.white));
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    SpanUtils.showToast(activity, false, "请输入留言内容", activity.getResources().getColor(R.color.white));
                    return;
                }

                // Sends the request context together with the three inputs; the toasts inside the
                // callback go through the application instance rather than activity.
                ChatApi.submitLeave(companyId, siteId, kfName, pageId, referer, sourceType, contacts, mobile, content,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object instance) {
                            String jsonText = (String) instance;
                            handleSubmitResult(jsonText);
                        }

                        @Override
                        public void onError(String err) {
                            super.onError(err);
                            // An empty error string falls back to a fixed failure text.
                            String text = TextUtils.isEmpty(err) ? "留言失败" : err;
                            SpanUtils.showToast(MyApplication.getInstance(), false, text, MyApplication.getInstance().getResources()
                                .getColor(R.color.white));
                        }

                        public void handleSubmitResult(String jsonText) {
                            JSONObject jo = JSON.parseObject(jsonText);
                            String status = jo.getString("status");
                            // Only the status "200" counts as success; any other status is shown
                            // in the failure toast, e.g. status 500 gives 留言失败 followed by (500)
                            // on a new line.
                            if (status.equals("200")) {
                                int yzType = jo.getIntValue("yztype");
                                // yztype 1 defers the outcome to a verification dialog built from
                                // filecode and the mobile number; any other value finishes here
                                // with a success toast and dismiss.
                                if (yzType == 1) {
                                    LeaveVerifyDialog dialog = LeaveVerifyDialog.newInstance(jo.getString("filecode"),
                                        mobile);
                                    dialog.setOnItemListener(new LeaveVerifyDialog.ResultListener() {
                                        @Override
                                        public void onResult(boolean success, String r) {
                                            // A successful verification shows its message and
                                            // closes this dialog; a failure shows the message in a
                                            // confirm alert and leaves this dialog open.
                                            if (success) {
                                                showMessage(r);
                                                dismiss();
                                            } else {
                                                ConfirmAlertDialog.newInstance(r, null, 0)
                                                    .show(getChildFragmentManager(), "message.showConfirmDialog");
                                            }
                                        }
                                    });
                                    // Shown through the child fragment manager, so it belongs to
                                    // this dialog's fragment.
                                    dialog.show(getChildFragmentManager(), " LeaveVerify");
                                } else {
                                    SpanUtils.showToast(MyApplication.getInstance(), false, "留言成功", MyApplication.getInstance()
                                        .getResources()
                                        .getColor(R.color.white));
                                    dismiss();
                                }
                                // The inputs are cleared in both success branches, including while
                                // the verification dialog is still open.
                                etContacts.setText(null);
                                etMobile.setText(null);
                                etLeave.setText(null);
                            } else {
                                String msg = jo.getString("message");
                                msg = String.format("留言失败\n(%s)", status);
                                SpanUtils.showToast(MyApplication.getInstance(), false, msg, MyApplication.getInstance().getResources()
                                    .getColor(R.color.white));
                            }
                        }
                    });
                break;
            case R.id.tv_leave:
                // The popup is built on the first tap and kept in leavePopup, so later taps only
                // show it again.
                if (leavePopup == null) {
                    leavePopup = new LeavePopup(activity);
                    leavePopup.setData(leaveTips);
                    leavePopup.setItemOnClickListener(new LeavePopup.OnItemOnClickListener() {
                        @Override
                        public void onItemClick(String content, int position) {
                            // An empty suggestion leaves the current text in place; focus moves to
                            // the message box either way.
                            if (!TextUtils.isEmpty(content)) {
                                etLeave.setText(content);
                            }
                            etLeave.setFocusable(true);
                            etLeave.setFocusableInTouchMode(true);
                            etLeave.requestFocus();
                            etLeave.requestFocusFromTouch();
                        }
                    });
                }
                // The popup is anchored on the message box.
                leavePopup.show(etLeave);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the size is reapplied once the dialog's window exists.
        setDialogWidth();
    }

    private void setDialogWidth() {
        WindowManager.LayoutParams params = getDialog().getWindow()
            .getAttributes();
        // 83% of the screen width, truncated to an int: a 1080-pixel-wide screen gives 896.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.83f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow()
            .setAttributes(params);
    }
}
