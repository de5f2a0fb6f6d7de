/*
 * Shows a centered dialog with three message actions. Each button sends a fixed code (0, 1 or 2)
 * to the registered listener and then closes the dialog. The cancelable flag is stored by
 * setCancelable and read only in initView, so it must be set before the view is built. By default
 * the dialog ignores outside touches and the back key.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

public class MessageMarkDialog extends BaseDialog {

    /**
     * Defaults to false, so a dialog shown without calling setCancelable cannot be dismissed by
     * back or by an outside tap.
     */
    private boolean cancelable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a dialog style only takes effect if it is set before the dialog
        // is created.
        setStyle(STYLE_NORMAL, R.style.common_dialog_toast);
    }

    public static MessageMarkDialog newInstance() {
        MessageMarkDialog fragment = new MessageMarkDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId(final Bundle savedInstanceState) {
        return R.layout.dialog_message_mark;
    }

    @Override
    public void initView(View decorView, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);

        // While not cancelable, the back key is consumed by returning true for both its down and
        // up events, so the dialog stays open. Other keys return false and pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!cancelable) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only stores the flag. It has effect only if called before initView applies it to the
        // dialog.
        this.cancelable = cancelable;
    }

    @Override
    @OnClick({R.id.tv_delete, R.id.tv_mark_read, R.id.tv_all_mark_read})
    public void onClick(View view) {
        // Delete sends code 0, mark read sends 1, and mark all read sends 2. The dialog exits even
        // when no listener is set.
        if (view.getId() == R.id.tv_delete) {
            if (clickListener != null) {
                clickListener.onButtonClick(0);
            }
            exit();
        } else if (view.getId() == R.id.tv_mark_read) {
            if (clickListener != null) {
                clickListener.onButtonClick(1);
            }
            exit();
        } else if (view.getId() == R.id.tv_all_mark_read) {
            if (clickListener != null) {
                clickListener.onButtonClick(2);
            }
            exit();
        }
    }

    private AlertDialog.OnButtonClickListener clickListener;

    public void setClickListener(AlertDialog.OnButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
