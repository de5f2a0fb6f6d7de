/*
 * Runs the launch screen: it keeps the view's title and logo, turns off traffic playback, and
 * requests a set of runtime permissions. It moves to the next screen whether those permissions are
 * granted or refused. enterNextPage reads the stored last-used version to pick the guide screen on
 * a first launch or the main screen otherwise, and resets some stored preferences along the way.
 */
package com.cyrodor.chuangyebao.presenter;

import android.Manifest;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.library.player.PlayerUtils;
import com.cyrodor.chuangyebao.view.GuideActivity;
import com.cyrodor.chuangyebao.view.MainAtlasActivity;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.PermissionsPresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 启动页
 */

public interface SplashContract2 {

    interface SplashView extends IView {
        TextView getTitleView();
        ImageView getLogoView();
    }

      class SplashPresenter extends PermissionsPresenter<SplashView> {
        private CountDownTimer countDownTimer3;
        private TextView titleView;
        private ImageView logoView;

        /**
         * Both permission callbacks require started and viewReady. onStart sets these before
         * asking for permissions, so the next page opens as soon as a callback arrives.
         */
        private boolean permissionsGranted = false;
        private boolean viewReady = false;
        private boolean started = false;

        @Override
        public void onStart() {
            titleView = mView.getTitleView();
            logoView = mView.getLogoView();
            started = true;
            viewReady = true;

            PlayerUtils.setUseTrafficPlay(false);

            questPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES
            });
        }

        @Override
        public void onPermissionsSuccess(String[] permissions) {
            permissionsGranted = true;
            if (viewReady && started) {
                enterNextPage();
            }
        }

        @Override
        public void onPermissionsFailure(String message) {
            super.onPermissionsFailure(message);
            showMessage(message);
            // A refusal still goes on to the next page once the message has been shown.
            permissionsGranted = true;
            if (viewReady && started) {
                enterNextPage();
            }
        }

        /**
         * Cancels countDownTimer3 when it is set and does nothing while it is null.
         */
        public void resetUserInterests() {
            if (countDownTimer3 != null) {
                countDownTimer3.cancel();
            }
        }

        public void enterNextPage() {
            Logger.e("我已加载:toIntentOther");
            RxBus.get().post("android.permission.WRITE_SETTINGS", "android.permission.WRITE_SETTINGS");
            // A stored value of 0 means no version was saved, which the branch below treats as a
            // first launch.
            int LaseUseVersion = SharedUtils.getInt("LaseUseVersion", 0);
            int nowVersion = ApkUtils.getVersionCode();

            // Any stored version under 58, including 0, clears the two home title keys. For
            // example, 57 clears them and then, being non-zero, stores the current version and
            // opens the main screen.
            if (LaseUseVersion < 58) {
                SharedUtils.put("home_title_selected", "");
                SharedUtils.put("home_title_unselected", "");
            }

            //如果是第一次进入就跳转到引导页
            if (LaseUseVersion == 0) {
                // A first launch switches message notice, sound and vibration on and opens the
                // guide. It does not store the version on this path.
                SharedUtils.put("isMessageNotice", true);
                SharedUtils.put("isOpenSound", true);
                SharedUtils.put("isOpenVibration", true);
                if (mView != null) {
                    mView.advance(GuideActivity.class);
                }
            } else {
                SharedUtils.put("LaseUseVersion", nowVersion);
                if (mView != null) {
                    mView.advance(MainAtlasActivity.class);
                }
            }
        }
    }
}
