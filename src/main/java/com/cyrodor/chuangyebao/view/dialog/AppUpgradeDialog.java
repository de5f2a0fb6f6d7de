/*
 * Shows an app upgrade prompt that the back key and outside touches cannot dismiss, and reports
 * the user's choice, the exit flag and the download URL to an OnUpgradeListener. Arguments p0 to
 * p3 hold the title, content, exit flag and URL. onViewCreated reads them, from saved state when
 * present, and onSaveInstanceState writes them back under the same keys. Choosing update keeps the
 * dialog open with the buttons replaced by a hint; the caller updates that hint with
 * setUpgradeHint and closes the dialog with dismissDialog. View binding happens in onCreateView
 * and is released in onDestroyView.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyrodor.chuangyebao.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/*
 *  @描述：      App升级提示对话框
 */

public class AppUpgradeDialog extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_content_text)
    TextView dialogContentText;
    @BindView(R.id.dialog_button_left)
    TextView dialogButtonLeft;
    @BindView(R.id.dialog_button_right)
    TextView dialogButtonRight;
    @BindView(R.id.dialog_upgrade_hint)
    TextView dialogUpgradeHint;
    @BindView(R.id.dialog_button_layout)
    LinearLayout dialogButtonLayout;
    @BindView(R.id.dialog_content_tips)
    TextView dialogContentTips;
    @BindView(R.id.dialog_content_image)
    ImageView dialogContentImage;
    @BindView(R.id.dialog_content_text_layout)
    LinearLayout dialogContentTextLayout;
    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.dialog_content)
    FrameLayout dialogContent;

    protected boolean cancelable = true;
    protected long animDurationMs = 300;

    private String title;//标题
    private String content;//内容
    private String upgradeUrl;//更新包下载地址
    private boolean exitOnCancel;//是否按取消和返回按钮退出APP

    private OnUpgradeListener listener;//监听器->用于在Activity内获取返回的值

    /**
     * Values go in by position, so callers must pass title, content, exit flag and URL in that
     * order. Each value must be Serializable.
     */
    public static AppUpgradeDialog newInstance(Object... params) {
        AppUpgradeDialog fragment = new AppUpgradeDialog();
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.common_dialog_activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and window setup is
        // skipped in that case.
        if (null != dialog) {
            // 让dialog居中显示
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.anim_bottom_up_style);
        }
        View view = inflater.inflate(R.layout.dialog_app_upgrade, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For example, newInstance(title, text, true, url) sets exitOnCancel to true, so the left
        // button reads "退出APP".
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        title = bundle.getString("p0");
        content = bundle.getString("p1");
        exitOnCancel = bundle.getBoolean("p2", false);
        upgradeUrl = bundle.getString("p3");

        dialogTitle.setText(title);
        dialogContentText.setText(content);
        dialogButtonLeft.setText(exitOnCancel ? "退出APP" : "稍后再说");
        dialogButtonRight.setText("立即更新");

        // Cancelling is always disabled here, whatever the cancelable field holds, and the key
        // listener consumes every back press. Only the buttons close or change the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    @OnClick(value = {R.id.dialog_button_left, R.id.dialog_button_right})
    public void onClick(View view) {
        int i = view.getId();
        // The left button reports action 1 and dismisses the dialog. The right button reports
        // action 2 but leaves the dialog open, showing the hint and hiding the buttons so they
        // cannot be pressed again.
        if (i == R.id.dialog_button_left) {
            if (listener != null)
                listener.onUpgradeAction(1, exitOnCancel, upgradeUrl);
            dismiss();

        } else if (i == R.id.dialog_button_right) {
            // 用于提示下载开始
            if (listener != null)
                listener.onUpgradeAction(2, exitOnCancel, upgradeUrl);
            dialogUpgradeHint.setVisibility(View.VISIBLE);
            dialogButtonLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onViewCreated reads.
        outState.putString("p0", title);
        outState.putString("p1", content);
        outState.putBoolean("p2", exitOnCancel);
        outState.putString("p3", upgradeUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state,
        // where a plain commit would throw. In that case the addition can be lost if the activity
        // is restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 监听器
     */
    public interface OnUpgradeListener {
        /**
         * 用于在Activity内获取返回的值
         *
         * @param ations       动作：1 取消升级 2 立即更新
         * @param exitOnCancel 是否按取消和返回按钮退出APP
         * @param upgradeUrl   更新包下载地址
         */
        void onUpgradeAction(int ations, boolean exitOnCancel, String upgradeUrl);
    }

    /**
     * 监听器->用于在Activity内获取返回的值
     */
    public void setOnItemListener(OnUpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking starts on resume and ends on pause, keyed by the class name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getName());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Closes the dialog from outside, for example after action 2 left it open.
     */
    public void dismissDialog() {
        dismiss();
    }

    /**
     * 设置更新下载提示
     *
     * @param hint
     */
    public void setUpgradeHint(String hint) {
        // Needs bound views, so call it only after onCreateView and before onDestroyView.
        dialogUpgradeHint.setText(hint);
    }

}
