/*
 * Runs the runtime permission flow for a presenter. questPermissions records the requested array
 * and reports success at once below API 23 or when everything is already granted. Otherwise it
 * asks the activity for only the denied permissions. onRequestPermissionsResult, passed on by the
 * view, then reports success with the recorded full array, or failure. A second request made
 * before the first answer overwrites that recorded array.
 */
package org.lorsanex.footstone.presenter;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;

/**
 * 带运行时权限申请的 Presenter. 调用 questPermissions 申请权限, 结果回调 onPermissionsSuccess
 * 或 onPermissionsFailure; View 需在 Activity 的 onRequestPermissionsResult 中转交给本类
 */
public abstract class PermissionsPresenter<V extends IView> extends BasePresenter<V> {

    /**
     * 本类申请权限使用的请求码
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0x0101;

    /**
     * Set by each questPermissions call and read when the result arrives.
     */
    private String[] mPermissions;

    /**
     * 申请权限. 全部已授予 (或系统低于 6.0) 时直接回调成功, 否则向用户申请未授予的权限
     */
    public void questPermissions(String[] permissions) {
        mPermissions = permissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsSuccess(permissions);
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // checkSelfPermission exists from API 23, which the early return above guarantees.
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            onPermissionsSuccess(permissions);
        } else {
            // Only denied permissions are requested. Asking for A and B with A already granted
            // requests B alone, yet success still reports both.
            mActivity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * 由 View 的 onRequestPermissionsResult 转交. 只处理本类的请求码; 有一项被拒绝即为失败,
     * 成功时回调的是 questPermissions 所申请的全部权限
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so other permission requests on the same
        // activity pass through untouched.
        if (requestCode != REQUEST_CODE_PERMISSIONS) return;
        // 结果为空表示申请被中断, 同样视为失败
        boolean granted = grantResults.length > 0;
        // A single denial fails the whole request: [GRANTED, DENIED] gives failure.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            onPermissionsSuccess(mPermissions);
        } else {
            onPermissionsFailure("未获得所需权限, 部分功能将无法使用");
        }
    }

    /**
     * 所申请的权限都已授予
     */
    public abstract void onPermissionsSuccess(String[] permissions);

    /**
     * 有权限被拒绝
     */
    public void onPermissionsFailure(String message) {
        // The default only logs; subclasses override it to react.
        Logger.e("PermissionsPresenter onPermissionsFailure: " + message);
    }
}
