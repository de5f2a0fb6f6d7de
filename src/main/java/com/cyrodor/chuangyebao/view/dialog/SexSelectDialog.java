/*
 * Reuses a two-option layout to ask for one of two sex codes: the pick row reports 1 and the
 * camera row reports 2. The title and current code come from the arguments or the saved state
 * under p0 and p1. The listener fires only when the tapped code differs from the current one. Any
 * tap closes the dialog, and the window is stretched to full width on resume.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

import java.io.Serializable;

public class SexSelectDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_camera)
    TextView tvCamera;
    @BindView(R.id.tv_pick)
    TextView tvPick;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private String title;
    private int sex;

    public static SexSelectDialog newInstance(Object... params) {
        SexSelectDialog fragment = new SexSelectDialog();
        Bundle bundle = new Bundle();
        // Each parameter is stored as "p" plus its index, so the first is read as the title and
        // the second as the current code. A parameter that is not Serializable makes the cast
        // throw.
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_avatar_select;
    }

    @Override
    public void initView(View decorView, Bundle savedInstanceState) {
        //title: 标题 sex:选中项
        if (savedInstanceState == null) {
            title = getArguments().getString("p0");
            // A missing code reads as 0, which matches neither option, so either tap fires the
            // listener.
            sex = getArguments().getInt("p1");
        } else {
            title = savedInstanceState.getString("p0");
            sex = savedInstanceState.getInt("p1");
        }
        tvTitle.setText(title);

        // Sets fixed labels, replacing any text the layout gives these rows.
        tvPick.setText("男");
        tvCamera.setText("女");
    }

    @Override
    @OnClick({R.id.tv_pick, R.id.tv_camera, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pick:
                // Skips the callback when the choice is unchanged. With sex 1, tapping the pick
                // row only closes the dialog.
                if (sexListener != null && sex != 1) {
                    sexListener.onResult(1, true, "");
                }
                break;
            case R.id.tv_camera:
                if (sexListener != null && sex != 2) {
                    sexListener.onResult(2, true, "");
                }
                break;
        }
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", title);
        outState.putInt("p1", sex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    /**
     * Stretches the window to screen width and sizes it to its content; it is applied on each
     * resume.
     */
    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    private OnSexSelectListener sexListener;

    public void setOnItemListener(OnSexSelectListener sexListener) {
        this.sexListener = sexListener;
    }

    public interface OnSexSelectListener {
        /**
         * This dialog always passes true and an empty message.
         */
        void onResult(int sex, boolean isSuccess, String msg);
    }
}
