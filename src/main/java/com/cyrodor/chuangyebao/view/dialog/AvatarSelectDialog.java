/*
 * Offers pick, camera and cancel options under a title taken from argument "p0" or, after
 * recreation, from saved state. A choice is reported to the registered OnSelectListener as
 * position 0 for pick or 1 for camera, with true and an empty string. Every tap, cancel included,
 * then calls exit. onResume makes the window full width with wrapped height.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

public class AvatarSelectDialog extends BaseDialog {

    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String title;
    @BindView(R.id.tv_pick)
    TextView tvPick;
    @BindView(R.id.tv_camera)
    TextView tvCamera;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private OnSelectListener selectListener;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Without saved state the title comes from the arguments bundle, which the caller must set
        // because this class has no factory; a missing key gives a null title.
        if (savedInstanceState == null)
            title = getArguments().getString("p0");
        else
            title = savedInstanceState.getString("p0");
        tvTitle.setText(title);
    }

    @Override
    @OnClick({R.id.tv_camera, R.id.tv_pick, R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                if (selectListener != null)
                    selectListener.onSelect(1, true, "");
                break;
            case R.id.tv_pick:
                if (selectListener != null)
                    selectListener.onSelect(0, true, "");
                break;
        }
        // Runs after every branch, so cancel and both choices all close the dialog; the listener
        // fires before exit.
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key as the argument, so initView reads either source the same way.
        outState.putString("p0", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_avatar_select;
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams win = getDialog().getWindow().getAttributes();

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the screen width and is
        // as tall as its content.
        win.width = -1;
        win.height = -2;

        getDialog().getWindow().setAttributes(win);
    }

    public void setOnItemListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * position is 0 for pick and 1 for camera; the other two arguments are always true and ""
         * from this dialog.
         */
        void onSelect(int position, boolean isSelected, String value);
    }
}
