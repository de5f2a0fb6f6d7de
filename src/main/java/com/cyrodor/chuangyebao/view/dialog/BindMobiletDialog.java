/*
 * Modal prompt with two buttons that cannot be cancelled, closed by outside touch or closed by the
 * back key. The right button calls the registered OnConfirmListener with the hosting activity
 * before closing; the left button only closes.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

import java.io.Serializable;

public class BindMobiletDialog extends BaseDialog {

    /**
     * Stores each param under "p" plus its index; every non-null param must be Serializable or the
     * cast throws. This dialog reads none of them itself.
     */
    public static BindMobiletDialog newInstance(Object... params) {
        BindMobiletDialog dialog = new BindMobiletDialog();
        Bundle args = new Bundle();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                args.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The key listener consumes only the back key, while other keys such as volume still pass
        // through; with setCancelable(false), this leaves the buttons as the only way out.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回/退出键等
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    @OnClick({R.id.dialog_button_left, R.id.dialog_button_right})
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_right) {
            // The listener is optional; without one the right button just closes, like the left.
            if (listener != null)
                listener.onConfirm(getActivity());
        }
        // getActivity is read in the callback before exit, while the dialog is still attached.
        exit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_bind_mobile;
    }

    private OnConfirmListener listener;

    public void setOnItemListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(Activity activity);
    }
}
