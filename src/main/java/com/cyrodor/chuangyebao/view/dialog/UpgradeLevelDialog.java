/*
 * Shows a level-up notice in one of two forms, chosen by isTutor, and reports which button was
 * pressed. newInstance stores the flag and a role string, and initView reads them from the saved
 * state or the arguments. initView then toggles the two view groups and the image, rewrites the
 * text of the form shown, and applies the cancelable flag to the dialog. onClick sends 0 for close
 * or 1 for upgrade to the listener when one is set, and exits in either case.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

public class UpgradeLevelDialog extends BaseDialog {

    @BindView(R.id.level_iv)
    ImageView levelIv;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.level_success_group)
    Group levelSuccessGroup;
    @BindView(R.id.tutor_group)
    Group tutorGroup;
    @BindView(R.id.level_success_tv)
    TextView levelSuccessTv;
    @BindView(R.id.level_tutor_tv)
    TextView levelTutorTv;

    private boolean isTutor;
    private String userRole = "";
    private OnActionListener clickListener;
    /**
     * Starts as false, so by default back, touch-outside and cancel are all blocked. It is not
     * saved in onSaveInstanceState, so a recreated dialog goes back to false.
     */
    private boolean cancelable = false;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_upgrade_level;
    }

    /**
     * Receives 0 when the close icon is tapped and 1 when the upgrade button is tapped.
     */
    public interface OnActionListener {
        void onAction(int action);
    }

    public static UpgradeLevelDialog newInstance(String role, boolean tutor) {
        UpgradeLevelDialog upgradeLevelDialog = new UpgradeLevelDialog();
        Bundle bundle = new Bundle();
        // putSerializable boxes the boolean as a Boolean, which getBoolean reads back under the
        // same key.
        bundle.putSerializable("isTutor", tutor);
        bundle.putString("userRole",role);
        upgradeLevelDialog.setArguments(bundle);
        return upgradeLevelDialog;
    }

    @Override
    public void initView(View view, Bundle bundle) {
        if (bundle != null) {
            isTutor = bundle.getBoolean("isTutor");
            userRole = bundle.getString("userRole");
        } else {
            isTutor = getArguments().getBoolean("isTutor");
            userRole = getArguments().getString("userRole");
        }

        if (isTutor) {
            tutorGroup.setVisibility(View.VISIBLE);
            levelSuccessGroup.setVisibility(View.GONE);
            levelIv.setImageResource(R.drawable.upgrade_s);
            // The role replaces each occurrence of a fixed word in the layout's text, so the
            // layout string must contain that word for the role to appear.
            levelTutorTv.setText(levelTutorTv.getText().toString().trim().replace("顾问",userRole));
        } else {
            tutorGroup.setVisibility(View.GONE);
            levelSuccessGroup.setVisibility(View.VISIBLE);
            levelIv.setImageResource(R.drawable.upgrade);

            SpannableStringBuilder tutorStr = new SpannableStringBuilder(levelSuccessTv.getText().toString().trim());
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorTutor));
            // Colours characters 16 and 17 of the trimmed text; the text must be at least 18
            // characters long, or setSpan throws.
            tutorStr.setSpan(span,16,18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            levelSuccessTv.setText(tutorStr);
        }

        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Both calls read the field as it is at this moment, so setCancelable has to be called
        // before the view is created to take effect.
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With cancelable false, back returns true and is swallowed; with true, it returns
                // false and the dialog's normal cancel handles it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !cancelable;
                }
                return false;
            }
        });
    }

    @Override
    @OnClick({R.id.close_iv, R.id.immediately_upgrade_tv})
    public void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            if (clickListener != null) {
                clickListener.onAction(0);
            }
            exit();
        } else if (view.getId() == R.id.immediately_upgrade_tv) {
            if (clickListener != null) {
                clickListener.onAction(1);
            }
            exit();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two inputs are saved; the listener is held only in its field and is gone after
        // recreation.
        outState.putBoolean("isTutor", isTutor);
        outState.putString("userRole",userRole);
        super.onSaveInstanceState(outState);
    }

    public void setClickListener(OnActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
