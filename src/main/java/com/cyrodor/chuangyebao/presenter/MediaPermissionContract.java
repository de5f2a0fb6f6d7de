/*
 * Requests storage, camera and audio-recording permissions as soon as the presenter starts, then
 * tells the view it may continue, or shows the failure message and closes the view.
 */
package com.cyrodor.chuangyebao.presenter;

import android.Manifest;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.PermissionsPresenter;

public interface MediaPermissionContract {

    class MediaPermissionPresenter extends PermissionsPresenter<MediaPermissionView> {
        @Override
        public void onStart() {
            questPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        }

        @Override
        public void onPermissionsSuccess(String[] perms) {
            if (mView != null) mView.onPermissionGranted();
        }

        @Override
        public void onPermissionsFailure(String msg) {
            super.onPermissionsFailure(msg);
            showMessage(msg);
            // A denial closes the screen, so the view only keeps running once all requested
            // permissions are granted.
            if (mView != null) mView.exit();
        }
    }

    interface MediaPermissionView extends IView {
        void onPermissionGranted();
    }
}
