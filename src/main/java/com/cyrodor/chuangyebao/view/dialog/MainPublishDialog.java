/*
 * Shows a publish menu anchored to the bottom, at full width, with no background dimming. The
 * question, article and video entries each start their activity through advance and then call
 * exit(), while the close entry only calls exit(). The window layout is reapplied on every
 * onResume.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.AskActivity;
import com.cyrodor.chuangyebao.view.PublishArticleActivity;
import com.cyrodor.chuangyebao.view.PublishVideoActivity;

/**
 * Description: 首页发布弹窗
 */

public class MainPublishDialog extends BaseDialog {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_main_publish;
    }

    public static MainPublishDialog newInstance() {
        MainPublishDialog publishDialog = new MainPublishDialog();
        Bundle bundle = new Bundle();
        // An empty Bundle, so getArguments() is non-null even though this class reads nothing from
        // it.
        publishDialog.setArguments(bundle);
        return publishDialog;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    @OnClick({R.id.main_publish_question, R.id.main_publish_article, R.id.main_publish_video, R.id.main_publish_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_publish_question://提问
                advance(AskActivity.class,0);
                break;
            case R.id.main_publish_article://文章
                advance(PublishArticleActivity.class);
                break;
            case R.id.main_publish_video://视频
                advance(PublishVideoActivity.class);
                break;
        }
        // Runs for every bound id, including main_publish_close, which has no case of its own.
        exit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume rather than initView, so the width and dim settings are set again
        // each time the dialog returns to the foreground.
        updateWindowLayout();
    }

    private void updateWindowLayout() {

        WindowManager.LayoutParams mReceiveRedBagParams = getDialog().getWindow().getAttributes();
        mReceiveRedBagParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mReceiveRedBagParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A dim amount of 0.0f turns off the darkening behind the dialog, so the screen underneath
        // stays fully visible.
        mReceiveRedBagParams.dimAmount = 0.0f;
        getDialog().getWindow().setAttributes(mReceiveRedBagParams);
    }
}
