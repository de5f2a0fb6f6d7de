/*
 * Shows an HTML intro in a WebView inside a dialog with a fixed title. Argument "p0" gives the
 * window height in pixels and "p1" the HTML; both are read from saved state instead when that
 * bundle holds "p0". onResume applies full width and either that height or full height. The back
 * image closes the dialog.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;

import java.io.Serializable;

import org.lorsanex.footstone.utils.ToastUtils;

public class BusinessTVDetailIntroDialog extends BaseDialog {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_content)
    WebView wvContent;

    private int height;
    /**
     * HTML shown in the WebView; if it is null, a toast is shown instead.
     */
    private String content;

    public static BusinessTVDetailIntroDialog newInstance(Object... params) {
        BusinessTVDetailIntroDialog dialog = new BusinessTVDetailIntroDialog();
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
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // Saved state is used only when it contains "p0"; otherwise the arguments are read.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            // A missing height defaults to 0, which adjustWindowSize treats as full height.
            height = getArguments().getInt("p0", 0);
            content = getArguments().getString("p1");
        } else {
            height = savedInstanceState.getInt("p0", 0);
            content = savedInstanceState.getString("p1");
        }
        tvTitle.setText("简介");
        loadContent(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_business_detail_intro;
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams win = getDialog().getWindow().getAttributes();

        win.width = -1;
        // Only a positive height is used as given, e.g. 800 gives 800 px; 0 or less becomes -1
        // (MATCH_PARENT).
        if (height > 0)
            win.height = height;
        else
            win.height = -1;

        getDialog().getWindow().setAttributes(win);
    }

    private void loadContent(String content) {
        if (content != null) {
            //解决中文乱码问题
            wvContent.getSettings().setDefaultTextEncodingName("utf-8");
            // The base URL gives the page an origin for resolving relative references; the mime
            // type and encoding match the setting above.
            wvContent.loadDataWithBaseURL("http://www.startup-portal.example", content, "text/html", "UTF-8", null);
        } else
            ToastUtils.show(activity, "未获取到内容，请稍后重试");
        // Called on both branches, so the progress indicator is hidden whether or not content
        // loaded.
        hideProgress();
    }
}
