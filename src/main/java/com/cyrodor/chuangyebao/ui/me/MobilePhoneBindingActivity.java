/*
 * Binds a mobile number to the current account in two server steps. The get-code button validates
 * the number and requests a verification code. The bind button then sends the number and code and,
 * on success, writes the number into the locally stored UserInfo before closing. After a code is
 * sent, the TimeCount timer disables the get-code button for 60 seconds and relabels it each
 * second, and endTime restores it when the timer finishes or the activity is destroyed. The
 * progress popup is shown before each request and hidden in every callback.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.DensityUtil;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePhoneBindingActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    TextView tvTitle;

    @ViewInject(R.id.et_phone)
    EditText etPhone;

    @ViewInject(R.id.et_code)
    EditText etCode;

    @ViewInject(R.id.btn_get_code)
    Button btnGetCode;

    @OnClick(R.id.btn_get_code)
    public void clickBtnGetCode(View view){
        // Validation order is empty number first, then PhoneUtils.isMobile; a request is sent only
        // when both checks pass.
        String phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(phone)){
            ToastUtils.show(this,R.string.hint_phone_username);
        }else if (!PhoneUtils.isMobile(phone)){
            ToastUtils.show(this,R.string.hint_phone_username_error);
        }else {
            super.hideTheSoftKeyboard();
            super.setUIPopProgessBarVisible(View.VISIBLE);

            ApiRequest request = new ApiRequest("mobile.tool.send.vercode");
            request.addParam("method", request.getMethod());
            request.addParam("account", phone);
            callRequest(request, new RequestCallback() {
                @Override
                public void onNoNetwork() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onFailure() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The response must contain both "errcode" and "errmsg". A missing key
                        // throws JSONException, which is reported to the user as a network
                        // exception.
                        String errcode = json.get("errcode").toString();
                        String errmsg = json.get("errmsg").toString();
                        // Only errcode "0" starts the cooldown. The server's errmsg is toasted in
                        // either case, so a rejection message is still shown.
                        if (errcode.equals("0")) {
                            // Disabling the button here stops repeated code requests until endTime
                            // enables it again.
                            btnGetCode.setEnabled(false);
                            btnGetCode.setTextColor(Color.parseColor("#ffffff"));
                            // The timer runs 60000 ms in total with 1000 ms ticks, so the label
                            // counts down about once a second from 60 seconds.
                            timeCount = new TimeCount(
                                    MobilePhoneBindingActivity.this, 60000, 1000);// 构造CountDownTimer对象
                            timeCount.start();
                        }
                        ToastUtils.show(mActivity,errmsg);
                    }catch (JSONException e){
                        e.printStackTrace();
                        ToastUtils.show(mActivity,R.string.network_exception);
                    }

                    // Runs after both the success branch and the JSON error branch, so the popup
                    // is hidden once any reply arrives.
                    setUIPopProgessBarVisible(View.GONE);

                }
            });
        }
    }

    @OnClick(R.id.btn_binding)
    public void clickBtnBinding(View view){
        final String phone = etPhone.getText().toString();
        if (StringUtils.isEmpty(phone)){
            ToastUtils.show(this,R.string.hint_phone_username);
        }else if (!PhoneUtils.isMobile(phone)){
            ToastUtils.show(this,R.string.hint_phone_username_error);
        }else {
            // The code is checked only after the number passes, so an empty number is reported
            // before an empty code.
            String code = etCode.getText().toString();
            if (StringUtils.isEmpty(code)){
                ToastUtils.show(this,R.string.hint_code);
            }else {
                super.hideTheSoftKeyboard();
                super.setUIPopProgessBarVisible(View.VISIBLE);
                ApiRequest request = new ApiRequest("mobile.user.mobile.bind");
                request.addParam("method", request.getMethod());
                request.addParam("mobile", phone);
                request.addParam("code", code);
                callRequest(request, new RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        setUIPopProgessBarVisible(View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        setUIPopProgessBarVisible(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        setUIPopProgessBarVisible(View.GONE);
                        // checkData decides whether the bind succeeded; when it does not, this
                        // callback only hides the popup.
                        if (checkData(result)){
                            try {
                                // Keeps the locally cached user in step with the server by
                                // updating only its "phone" column. A DbException is logged, and
                                // the success toast and finish still follow.
                                UserInfo info = getDbUtils(mActivity).findFirst(UserInfo.class);

                                info.setPhone(phone);
                                getDbUtils(mActivity).update(info,"phone");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            ToastUtils.show(mActivity, R.string.bind_sucess);
                            AppManager.getInstance().finishActivity(mActivity);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_mobile_phone_binding);
    }

    /**
     * Held so onDestroy can stop a countdown that is still running; it is null when no code has
     * been sent.
     */
    TimeCount timeCount;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount!=null){
            // cancel stops further ticks. Calling onFinish by hand then runs endTime, because a
            // cancelled CountDownTimer does not call onFinish by itself.
            timeCount.cancel();
            timeCount.onFinish();
            timeCount = null;
        }

    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvTitle.setText(R.string.mobile_binging);
        DensityUtil.focusEditText(etCode);
        // Gives the get-code button wrap-content width and the code field's measured height, so
        // the two line up in their row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,etCode.getMeasuredHeight());
        btnGetCode.setLayoutParams(params);
    }

    /**
     * A static nested class that keeps an explicit owner reference, through which it reaches the
     * activity's button directly.
     */
    static class TimeCount extends CountDownTimer{
        private final MobilePhoneBindingActivity owner;

        public TimeCount(MobilePhoneBindingActivity owner,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //参数依次为总时长,和计时的时间间隔
            this.owner = owner;
        }
        @Override
        public void onFinish() {
            owner.endTime();
        }

        @Override
        public void onTick(long millisUntilFinished) {


            // Whole seconds left are zero-padded below ten: 42000 ms gives "42秒", while 9400 ms
            // gives 9 and so "09秒". Both branches also set the gray background.
            if (millisUntilFinished / 1000 < 10) {
                owner.btnGetCode.setText("0" + millisUntilFinished / 1000 + "秒");
                owner.btnGetCode.setBackgroundResource(R.drawable.button_bg_gray_2);
            } else {
                owner.btnGetCode.setText(millisUntilFinished / 1000 + "秒");
                owner.btnGetCode.setBackgroundResource(R.drawable.button_bg_gray_2);
            }
        }
    }

    final void endTime(){
        // Resets colour, text, red background and enabled state, undoing what the send-code
        // success and onTick changed.
        btnGetCode.setTextColor(getResources().getColor(R.color.white));
        btnGetCode.setText(R.string.hint_send_again);
        btnGetCode.setBackgroundResource(R.drawable.button_bg_red);
        btnGetCode.setEnabled(true);
    }

}
