/*
 * Runs PermissionsPresenter through a minimal BaseActivity whose presenter asks for the camera
 * permission in onStart. When the permission is granted beforehand, success is reported during
 * setup and no request is recorded. Without it, the activity requests the permission, and feeding
 * a denial to onRequestPermissionsResult yields the failure message and no success.
 */
package org.lorsanex.footstone.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.view.BaseActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsPresenterTest {

    public static class Screen extends BaseActivity<Screen.Presenter> {
        /**
         * Records what the callbacks receive so tests can read it through presenter().
         */
        public static class Presenter extends PermissionsPresenter<IView> {
            String[] granted;
            String failure;

            @Override
            public void onStart() {
                questPermissions(new String[]{Manifest.permission.CAMERA});
            }

            @Override
            public void onPermissionsSuccess(String[] permissions) {
                granted = permissions;
            }

            @Override
            public void onPermissionsFailure(String message) {
                // super runs first so the base failure handling still takes place, and the message
                // is then kept.
                super.onPermissionsFailure(message);
                failure = message;
            }
        }

        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            return 0;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        /**
         * Exposes the presenter that BaseActivity holds in mPresenter.
         */
        Presenter presenter() {
            return mPresenter;
        }
    }

    @Test
    public void grantedPermissionsReportSuccessAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made before setup runs the lifecycle, so success is already recorded when
        // setup returns.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, screen.presenter().granted);
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionsAreRequestedAndReportFailure() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The denial is passed straight to the presenter with the request code and permissions the
        // activity recorded.
        screen.presenter().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertNull(screen.presenter().granted);
        assertEquals("未获得所需权限, 部分功能将无法使用", screen.presenter().failure);
    }
}
