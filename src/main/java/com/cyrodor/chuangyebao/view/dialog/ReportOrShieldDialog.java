/*
 * Offers report, block and cancel actions against one user id read from the arguments or the saved
 * state. Report and block first require the login check to pass. They then start an ApiClient
 * request and close the dialog at once. The result reaches the listener later through the request
 * callback, tagged 1 for report and 2 for block. Cancel closes without any check.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;

public class ReportOrShieldDialog extends BaseDialog {
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.tv_shield)
    TextView tvShield;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    public interface OnReportListener {
        void onResult(int style, boolean isSuccess, String msg);
    }

    /**
     * Receives results after the dialog has already exited, because the requests finish
     * asynchronously.
     */
    private OnReportListener reportListener;

    private int targetId;
    private String content;

    public static ReportOrShieldDialog newInstance(Object... params) {
        ReportOrShieldDialog fragment = new ReportOrShieldDialog();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public int getLayoutId(final Bundle savedInstanceState) {
        return R.layout.dialog_report_or_shield;
    }

    @Override
    public boolean shouldAdjustWindow() {
        return true;
    }

    @Override
    public void initView(View decorView, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. Both use the keys p0 and p1, and a
        // missing id reads as 0.
        if (savedInstanceState != null) {
            targetId = savedInstanceState.getInt("p0", 0);
            content = savedInstanceState.getString("p1");
        } else {
            targetId = getArguments().getInt("p0", 0);
            content = getArguments().getString("p1");
        }
    }

    @Override
    @OnClick({R.id.tv_report, R.id.tv_shield, R.id.tv_cancel})
    public void onClick(View view) {
        // If the login check fails, the method returns before exit, so the dialog stays open.
        // Cancel skips the check and always exits.
        if (view.getId() != R.id.tv_cancel) {
            if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_report:
                    report();
                    break;
                case R.id.tv_shield:
                    shield();
                    break;
            }
        }
        // Runs right after the request is started, not after it completes.
        exit();
    }

    public void report() {
        // Results are tagged style 1. On success the listener gets a fixed message; on error it
        // gets the message from the callback.
        ApiClient.shareTopic("user", targetId, 1, "", -1, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (reportListener != null) {
                    reportListener.onResult(1, true, "举报成功");
                }
            }

            @Override
            public void onError(String message) {
                // The base error handling runs first, then the listener is told the request
                // failed.
                super.onError(message);
                if (reportListener != null) {
                    reportListener.onResult(1, false, message);
                }
            }
        });
    }

    public void shield() {
        // Follows the same pattern as report, but results are tagged style 2.
        ApiClient.blockUser(targetId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (reportListener != null) {
                    reportListener.onResult(2, true, "拉黑成功");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                if (reportListener != null) {
                    reportListener.onResult(2, false, message);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", targetId);
        outState.putString("p1", content);
        super.onSaveInstanceState(outState);
    }

    /**
     * If no listener is set when a request finishes, that result is dropped.
     */
    public void setOnItemListener(OnReportListener reportListener) {
        this.reportListener = reportListener;
    }
}
