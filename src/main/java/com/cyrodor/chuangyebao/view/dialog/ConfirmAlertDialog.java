/*
 * Shows a centered message dialog that back and outside touches do not dismiss, with one confirm
 * button whose label and text color can be replaced. newInstance packs the message, button text
 * and color into the arguments. initView reads them back, or reads them from saved state after
 * recreation, and fills the views that the companion binding class assigns. A click on the button
 * reports index 0 to the listener given through setClickListener and then calls exit().
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

public class ConfirmAlertDialog extends BaseDialog {
    @BindView(R.id.confirm_message_tv)
    TextView confirmMessageTv;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;
    @BindView(R.id.dialog_ll)
    LinearLayout dialogLl;
    /**
     * Hold the values read in initView so that onSaveInstanceState can write them out again.
     */
    private String message, bottomText;
    private AlertDialog.OnButtonClickListener clickListener;
    /**
     * Passed straight to setTextColor, so it is a color value, not a resource id. A value of 0
     * keeps the layout's button color and also skips the resize in onResume.
     */
    private int resColor;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_customize_pop;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // On first creation the values come from the arguments set in newInstance. After
        // recreation they come from onSaveInstanceState. Both use the same keys, so the reads
        // below work for either source.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        confirmTv = (TextView) findView(R.id.confirm_tv);

        message = savedInstanceState.getString("message");
        bottomText = savedInstanceState.getString("bottom");
        resColor = savedInstanceState.getInt("resColor", 0);

        confirmMessageTv.setText(message);
        if (resColor != 0) {
            confirmTv.setTextColor(resColor);
        }
        // A null or empty bottomText leaves the button label from the layout unchanged.
        if (!TextUtils.isEmpty(bottomText)) {
            confirmTv.setText(bottomText);
        }

        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed on both its down and up events, so back never closes
                // this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    public static ConfirmAlertDialog newInstance(String message, String bottomText, int resColor) {

        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog();

        Bundle bundle = new Bundle();
        // putSerializable stores the String and the boxed Integer as plain objects, and Bundle's
        // typed getters cast to those same types, so getString and getInt in initView can read
        // them.
        bundle.putSerializable("message", message);
        bundle.putSerializable("bottom", bottomText);
        bundle.putSerializable("resColor", resColor);
        confirmAlertDialog.setArguments(bundle);
        return confirmAlertDialog;
    }

    @Override
    @OnClick(R.id.confirm_tv)
    public void onClick(View view) {
        if (this.clickListener != null) {
            // Index 0 is the only value this dialog reports, and the listener runs before exit().
            this.clickListener.onButtonClick(0);
        }
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("message", message);
        bundle.putString("bottom", bottomText);
        bundle.putInt("resColor", resColor);
        super.onSaveInstanceState(bundle);
    }

    /**
     * 接口回调
     */
    public void setClickListener(final AlertDialog.OnButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: newInstance("msg", null, 0) keeps the default window size, while any nonzero
        // color also sets the width to dp_270 with wrapped height.
        if (resColor != 0) {
            adjustWindowSize();
        }
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.dp_270);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }
}
