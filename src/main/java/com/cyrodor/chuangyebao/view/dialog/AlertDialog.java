/*
 * Shows a centered alert with an optional title, a message and one or two buttons, and tells a
 * listener which button was pressed before closing. The texts and the single-button flag come from
 * the arguments set in newInstance, or after recreation from saved state under the same keys, so
 * initView reads whichever bundle applies. Cancel behaviour comes from a flag that must be set
 * before initView runs.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

/*
 *  @描述：     对话框
 */
public class AlertDialog extends BaseDialog {

    @BindView(R.id.dialog_title)
    TextView tvTitle;

    @BindView(R.id.dialog_message_text)
    TextView tvMessage;

    @BindView(R.id.dialog_button_left)
    TextView btnLeft;

    @BindView(R.id.dialog_button_line)
    View btnLine;

    @BindView(R.id.dialog_button_right)
    TextView btnRight;

    private String title;//标题
    private String message;//提示的内容
    private String leftText;//左按钮文本
    private String rightText;//右按钮文本
    private boolean isOne;//是否只显示一个按钮

    /**
     * Optional. When it is null, the buttons still close the dialog.
     */
    private OnButtonClickListener clickListener;//按钮回调

    /**
     * Defaults to false, so back and outside touches do not close the dialog unless
     * setCancelable(true) is called before initView.
     */
    private boolean cancelable = false;//是否允许按返回键或触摸返回

    /**
     * Stays public and argument-free so the framework can recreate the fragment; use newInstance
     * to pass content.
     */
    public AlertDialog() {

    }

    /**
     * 实例化
     *
     * @param title      弹窗标题
     * @param message    弹窗内容
     * @param cancelText 取消按钮
     * @param okText     确定按钮
     * @param isOne      是否只显示一个按钮
     */
    public static AlertDialog newInstance(String title, String message, String cancelText, String okText, boolean isOne) {
        AlertDialog fragment = new AlertDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("message", message);
        bundle.putSerializable("left", cancelText);
        bundle.putSerializable("right", okText);
        // isOne is stored as a boxed Boolean, which getBoolean in initView reads back.
        bundle.putSerializable("btn", isOne);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments when present; both hold the same five
        // keys.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;

        title = bundle.getString("title");
        message = bundle.getString("message");
        leftText = bundle.getString("left");
        rightText = bundle.getString("right");
        isOne = bundle.getBoolean("btn");

        tvTitle.setText(title);

        // An empty or null title hides the title view, so the message appears alone.
        if (TextUtils.isEmpty(title))
            tvTitle.setVisibility(View.GONE);
        else
            tvTitle.setVisibility(View.VISIBLE);
        tvMessage.setText(message);

        // An empty button text leaves the text the layout already gives that button.
        if (!TextUtils.isEmpty(leftText))
            btnLeft.setText(leftText);
        if (!TextUtils.isEmpty(rightText))
            btnRight.setText(rightText);

        getDialog().getWindow().setGravity(Gravity.CENTER);

        // 点击返回键、触摸区域是否可消失
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        // While cancelable is false, the listener consumes back presses by returning true, so the
        // dialog stays open; other keys pass through. cancelable is not written to the saved
        // state, so a recreated dialog falls back to the default of false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !cancelable;
                }
                return false;
            }
        });
        setSingleButton(isOne);
    }

    /**
     * Only records the flag and does not call the superclass. The flag reaches the dialog through
     * initView, so set it before the dialog is shown.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    @OnClick(value = {R.id.dialog_button_left, R.id.dialog_button_right})
    public void onClick(View view) {
        int i = view.getId();
        // The left button reports position 0 and the right button position 1. The listener runs
        // before exit() closes the dialog.
        if (i == R.id.dialog_button_left) {
            if (clickListener != null)
                clickListener.onButtonClick(0);
            exit();

        } else if (i == R.id.dialog_button_right) {
            if (clickListener != null)
                clickListener.onButtonClick(1);
            exit();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as newInstance so initView can read this bundle in place of the
        // arguments.
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("left", leftText);
        outState.putString("right", rightText);
        outState.putBoolean("btn", isOne);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_alert;
    }

    /**
     * 是否显示单个按钮
     */
    public void setSingleButton(boolean isOne) {
        // The left button is always shown. Single mode hides the divider and the right button, so
        // a one-button dialog always reports position 0.
        btnLeft.setVisibility(View.VISIBLE);
        if (isOne) {
            btnLine.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else {
            btnLine.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按钮点击监听
     */
    public void setClickListener(OnButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 点击按钮回调
     */
    public interface OnButtonClickListener {
        void onButtonClick(int position);
    }

}
