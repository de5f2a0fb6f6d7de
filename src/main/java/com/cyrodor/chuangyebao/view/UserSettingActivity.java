/*
 * Settings screen that stores three notification switches in SharedUtils, shows and clears the
 * cache size, and logs the user out. initView sets each ToggleButton from its stored boolean
 * before attaching this activity as the toggle listener. onToggle then writes the changed key and
 * rebuilds the push notification's remind type from all three stored values. Logout goes through
 * ApiClient, wipes the stored session keys, posts on the "UserIsLogin" RxBus tag and closes the
 * screen. rxIsLogin also closes the screen on any post to that tag.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.CacheUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.ToggleButton;

public class UserSettingActivity extends ActionbarActivity implements ToggleButton.OnToggleChanged {
    @BindView(R.id.tb_new_msg) ToggleButton tbNewMsg;
    @BindView(R.id.ll_new_msg) LinearLayout llNewMsg;
    @BindView(R.id.tb_sound) ToggleButton tbSound;
    @BindView(R.id.ll_sound) LinearLayout llSound;
    @BindView(R.id.tb_shake) ToggleButton tbShake;
    @BindView(R.id.ll_shake) LinearLayout llShake;
    @BindView(R.id.tv_cache) TextView tvCache;
    @BindView(R.id.rl_clear_cash) RelativeLayout rlClearCash;
    @BindView(R.id.tv_account_safe) TextView tvAccountSafe;
    @BindView(R.id.btn_logout) Button btnLogout;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_setting;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public boolean useWindowBackground() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.setting);

        // Keys that were never written read as false, so on first use all three switches show off.
        boolean isChecked = SharedUtils.getBoolean("isMessageNotice", false);
        boolean isOpenSound = SharedUtils.getBoolean("isOpenSound", false);
        boolean isOpenVibration = SharedUtils.getBoolean("isOpenVibration", false);

        if (isChecked) {
            tbNewMsg.setToggleOn();
        } else {
            tbNewMsg.setToggleOff();
        }

        if (isOpenSound) {
            tbSound.setToggleOn();
        } else {
            tbSound.setToggleOff();
        }

        if (isOpenVibration) {
            tbShake.setToggleOn();
        } else {
            tbShake.setToggleOff();
        }

        // Listeners are attached only after every switch shows its stored value.
        tbNewMsg.setOnToggleChanged(this);
        tbSound.setOnToggleChanged(this);
        tbShake.setOnToggleChanged(this);

        refreshCacheSize();

        // INVISIBLE rather than GONE keeps the button's space in the layout when no user is logged
        // in.
        if (!SharedUtils.getBoolean("UserIsLogin", false)) {
            btnLogout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fires for any post under the "UserIsLogin" tag. The payload is not read, so any value posted
     * there closes this screen.
     */
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String logout) {
        exit();
    }

    /**
     * If CacheUtils throws, the exception is only printed and the label keeps whatever text it
     * had.
     */
    private void refreshCacheSize() {
        try {
            tvCache.setText(CacheUtils.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToggle(View view, boolean on) {
        // Only the switch that changed is persisted. An id outside the three switches writes
        // nothing, but the notification below is still rebuilt.
        switch (view.getId()) {
            case R.id.tb_new_msg:
                SharedUtils.put("isMessageNotice", on);
                break;
            case R.id.tb_sound:
                SharedUtils.put("isOpenSound", on);
                break;
            case R.id.tb_shake:
                SharedUtils.put("isOpenVibration", on);
                break;
        }

        // All three values are read back from storage, so the remind type reflects the whole
        // current state and not just the switch that was toggled.
        boolean isChecked = SharedUtils.getBoolean("isMessageNotice", false);
        boolean isOpenSound = SharedUtils.getBoolean("isOpenSound", false);
        boolean isOpenVibration = SharedUtils.getBoolean("isOpenVibration", false);

        BasicCustomPushNotification notification = new BasicCustomPushNotification();

        // remind type: 0 silent, 1 vibrate, 2 sound, 3 sound and vibrate
        if (!isChecked || (!isOpenSound && !isOpenVibration)) {
            notification.setRemindType(0);
        } else if (isOpenSound && isOpenVibration) {
            notification.setRemindType(3);
        } else if (isOpenSound) {
            notification.setRemindType(2);
        } else {
            notification.setRemindType(1);
        }

        // The rebuilt style is registered with the push SDK under id 1 on every toggle.
        CustomNotificationBuilder.getInstance().setCustomNotification(1, notification);
    }

    @OnClick({R.id.ll_new_msg, R.id.ll_shake, R.id.ll_sound, R.id.rl_clear_cash, R.id.tv_account_safe, R.id.tv_about_us, R.id.btn_logout})
    @Override
    public void onClick(View v) {
        // The three ll_ rows are bound to this method but have no case, so tapping them does
        // nothing here. Their settings change only through onToggle.
        switch (v.getId()) {
            case R.id.rl_clear_cash:
                // The size label is refreshed after clearing so it shows the new total.
                CacheUtils.cleanTotalCache();
                ToastUtils.show(mActivity, "缓存已清理");
                refreshCacheSize();
                break;
            case R.id.tv_about_us:
                advance(UserAboutActivity.class);
                break;
            case R.id.tv_account_safe:
                // The account-security screen opens only when FeedItemBinder.checkLogin() returns
                // true.
                if (FeedItemBinder.checkLogin()) {
                    advance(UserSafeActivity.class);
                }
                break;
            case R.id.btn_logout:
                ApiClient.logout(new ResultCallback<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The progress shown here is hidden in onFinish, which runs after either
                        // outcome.
                        showProgress();
                    }
                    @Override
                    public void onSuccess(Object o) {
                        // Every stored session value is reset to false or an empty string before
                        // the logout event is posted. Any subscriber that reads SharedUtils
                        // therefore sees the logged-out state.
                        SharedUtils.put("UserIsLogin", false);
                        SharedUtils.put("UserMobileVerify", false);
                        SharedUtils.put("UserOpenId", "");
                        SharedUtils.put("UserRefreshToken", "");
                        SharedUtils.put("UserAccessToken", "");
                        SharedUtils.put("UserAuthToken", "");
                        SharedUtils.put("UserAuthTokenSig", "");
                        SharedUtils.put("/user/sso/bind", "");
                        RxBus.get().post("UserIsLogin", "false");
                        exit();
                    }
                    @Override
                    public void onError(String message) {
                        super.onError(message);

                        // On failure the session keys are left as they were and the screen stays
                        // open, showing the server's message.
                        ToastUtils.show(mActivity, message);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        hideProgress();
                    }
                });
                break;
        }
    }
}
