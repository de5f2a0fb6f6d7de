/*
 * Shows a toggle for pinning an item, plus a cancel button. It reads a group id, a position and
 * the current pinned state from the arguments or the saved state under keys p0 to p2, and labels
 * the button by that state. A tap reports the opposite state to the listener. The dialog makes no
 * request itself; the listener applies the change.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

public class SettopDialog extends BaseDialog {
    @BindView(R.id.tv_settop)
    TextView tvSettop;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    public interface OnSettopListener {
        void onResult(int groupId, int position, boolean checked);
    }

    private SettopDialog.OnSettopListener settopListener;

    private int groupId;
    private int position;
    private boolean isSettop;

    public static SettopDialog newInstance(Object... params) {
        SettopDialog fragment = new SettopDialog();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public int getLayoutId(final Bundle savedInstanceState) {
        return R.layout.dialog_settop;
    }

    @Override
    public boolean shouldAdjustWindow() {
        return true;
    }

    @Override
    public void initView(View decorView, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. Missing values read as 0 and false.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("p0", 0);
            position = savedInstanceState.getInt("p1", 0);
            isSettop = savedInstanceState.getBoolean("p2", false);
        } else {
            groupId = getArguments().getInt("p0", 0);
            position = getArguments().getInt("p1", 0);
            isSettop = getArguments().getBoolean("p2", false);
        }

        // The label is chosen by the current state.
        tvSettop.setText(isSettop ? "取消置顶" : "置顶");
    }

    @Override
    @OnClick({R.id.tv_settop, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_settop:
                if (settopListener != null) {
                    // Reports the new state. For example, with isSettop true, a tap calls
                    // onResult(groupId, position, false).
                    settopListener.onResult(groupId, position, !isSettop);
                }
                break;
        }
        // Both buttons reach this point, so the dialog closes either way.
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", groupId);
        outState.putInt("p1", position);
        outState.putBoolean("p2", isSettop);
        super.onSaveInstanceState(outState);
    }

    public void setOnItemListener(SettopDialog.OnSettopListener settopListener) {
        this.settopListener = settopListener;
    }
}
