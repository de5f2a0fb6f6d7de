/*
 * Shows a small centred toast-like dialog with a title, a points line and an optional experience
 * line, and closes it by itself after two seconds. newInstance puts the three strings in the
 * arguments. initView reads them from the saved state when there is one, or else from the
 * arguments, fills the views, applies the success-icon and text-size settings, and then starts the
 * timer. onSaveInstanceState writes the same three keys back, so a recreated dialog shows the same
 * text. onDismiss cancels the timer, so a dismissal by a touch outside does not leave it running.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;

public class ToastDialog extends BaseDialog {

    @BindView(R.id.success_iv)
    ImageView successIv;
    @BindView(R.id.sign_title_tv)
    TextView signTitleTv;
    @BindView(R.id.integral_tv)
    TextView integralTv;
    @BindView(R.id.experience_tv)
    TextView experienceTv;
    /**
     * A new timer is created in each initView call, and onDismiss stops it through cancelTimer.
     */
    private CountDownTimer timer;
    /**
     * With true, the success icon stays and the text keeps the layout's sizes; with false, the
     * icon is hidden and textSize applies with a tighter margin. onSaveInstanceState writes
     * neither this field nor textSize, so a recreated dialog falls back to true and 0.
     */
    private boolean successVisible = true;
    private String signTitle;
    private String integralNum;
    private String experienceNum;
    /**
     * Read only when successVisible is false; TextView.setTextSize treats the value as scaled
     * pixels.
     */
    private float textSize;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_toast;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.common_dialog_toast);
    }

    @Override
    public void initView(View view, Bundle bundle) {
        // A non-null bundle is the state from onSaveInstanceState, and it takes precedence over
        // the original arguments.
        if (bundle != null) {
            signTitle = bundle.getString("signTitle");
            integralNum = bundle.getString("integralNum");
            experienceNum = bundle.getString("experienceNum");
        } else {
            signTitle = getArguments().getString("signTitle");
            integralNum = getArguments().getString("integralNum");
            experienceNum = getArguments().getString("experienceNum");
        }
        signTitleTv.setText(signTitle);
        integralTv.setText(integralNum);
        experienceTv.setText(experienceNum);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key; the dialog closes by itself when the timer ends
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        successIv.setVisibility(successVisible ? View.VISIBLE : View.GONE);
        // An empty experience string hides that whole line, leaving only the title and points.
        experienceTv.setVisibility(experienceNum.equals("") ? View.GONE : View.VISIBLE);
        if (!successVisible) {
            signTitleTv.setTextSize(textSize);
            integralTv.setTextSize(textSize);
            // The cast holds only while integral_tv sits directly inside a ConstraintLayout; the
            // margin of 2 is in pixels, not dp.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)integralTv.getLayoutParams();
            layoutParams.topMargin = 2;
            integralTv.setLayoutParams(layoutParams);
        }
        startTimer();
    }

    private void startTimer() {
        // The timer runs 2000 ms in total with 1000 ms ticks; onTick does nothing, so only
        // onFinish has an effect.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling before super stops onFinish from calling dismiss again once the dialog has
        // gone.
        cancelTimer();
        super.onDismiss(dialog);
    }

    /**
     * Public so callers can stop the auto-close; the null check covers a dialog whose initView has
     * not run.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setSuccessVisible(boolean successVisible) {
        this.successVisible = successVisible;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Values go in with putSerializable but are read back with getString, which works because each
     * value is a String.
     */
    public static ToastDialog newInstance(String signTitle, String integralNum, String experienceNum) {
        ToastDialog dialog = new ToastDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("signTitle", signTitle);
        bundle.putSerializable("integralNum", integralNum);
        bundle.putSerializable("experienceNum", experienceNum);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that newInstance writes, so initView reads either source the same
        // way.
        outState.putString("signTitle", signTitle);
        outState.putString("integralNum", integralNum);
        outState.putString("experienceNum", experienceNum);
        super.onSaveInstanceState(outState);
    }
}
