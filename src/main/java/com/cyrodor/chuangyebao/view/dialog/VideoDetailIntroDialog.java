/*
 * Shows an HTML introduction in a dialog with a back icon and a fixed title. initView reads the
 * height from key "p0" and the HTML from "p1", in the saved state when there is one or else in the
 * arguments, and decodes the text into the intro view. onResume then sizes the window to full
 * width and to that height, or to full screen height when none is set.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;

public class VideoDetailIntroDialog extends BaseDialog {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_intro)
    TextView tvIntro;

    private String introHtml;
    /**
     * Window height in pixels; 0, which is the default when "p0" is absent, or any negative value
     * makes the window fill the screen height.
     */
    private int dialogHeight;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_video_detail_intro;
    }

    @Override
    public void initView(View view, Bundle bundle) {
        // The listener is set here rather than in the binding, and its only action is exit.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        if (bundle != null) {
            dialogHeight = bundle.getInt("p0", 0);
            introHtml = bundle.getString("p1");
        } else {
            dialogHeight = getArguments().getInt("p0", 0);
            introHtml = getArguments().getString("p1");
        }

        tvTitle.setText("简介");
        // The intro text arrives HTML-escaped, so it is decoded twice
        Spanned spanned = Html.fromHtml(introHtml);
        // Example: "&lt;b&gt;hi&lt;/b&gt;" first becomes the plain text "<b>hi</b>", which this
        // second pass renders in bold. toString drops any spans from the first pass.
        spanned = Html.fromHtml(spanned.toString());
        tvIntro.setText(spanned);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        // Called from onResume, once the window exists, so the sizing is applied each time the
        // dialog resumes.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, 800 gives an 800-pixel-high window, while 0 gives MATCH_PARENT.
        if (dialogHeight > 0) {
            attributes.height = dialogHeight;
        } else {
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getDialog().getWindow().setAttributes(attributes);
    }

}
