/*
 * Shows a centered dialog with an account name and three choices. The tapped choice is reported as
 * index 0, 1 or 2 to a ChoiceListener, and then exit() is called. The name comes from the
 * arguments set in newInstance, or from saved state after recreation. Cancelability is kept in a
 * field and applied to the dialog only in initView.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

/**
 * 已绑定手机号提示窗口
 */

public class HasBindMobileDialog extends BaseDialog {


    @BindView(R.id.account_name_tv)
    TextView accountNameTv;
    private String bindName;
    /**
     * Defaults to false. It is not written in onSaveInstanceState, so a recreated dialog goes back
     * to false.
     */
    private boolean cancelable = false;
    private ChoiceListener clickListener;

    public static HasBindMobileDialog newInstance(String bindName) {

        HasBindMobileDialog dialog = new HasBindMobileDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bindName", bindName);
        dialog.setArguments(bundle);
        return dialog;

    }

    @Override
    public void setCancelable(boolean mCancelable) {
        this.cancelable = mCancelable;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bindName", bindName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_has_bind_mobile;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        bindName = savedInstanceState.getString("bindName");

        accountNameTv.setText(bindName);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed while the dialog is not cancelable; otherwise the key falls
                    // through to the dialog's default handling.
                    return !cancelable;
                }
                return false;
            }
        });

    }


    @Override
    @OnClick({R.id.use_mobile_login_tv, R.id.continue_use_account_tv, R.id.close_iv})
    public void onClick(View view) {
        // use_mobile_login_tv reports 0, continue_use_account_tv reports 1 and close_iv reports 2.
        // Each branch calls exit() even when no listener is set.
        if (view.getId() == R.id.use_mobile_login_tv) {
            if (clickListener != null) {
                clickListener.onChoice(0);
            }
            exit();
        } else if (view.getId() == R.id.continue_use_account_tv) {
            if (clickListener != null) {
                clickListener.onChoice(1);
            }
            exit();
        } else if (view.getId() == R.id.close_iv) {
            if (clickListener != null) {
                clickListener.onChoice(2);
            }
            exit();
        }

    }

    public void setClickListener(final ChoiceListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface ChoiceListener {
        void onChoice(int index);
    }

}
