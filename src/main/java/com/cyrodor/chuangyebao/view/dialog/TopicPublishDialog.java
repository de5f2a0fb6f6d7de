/*
 * Shows a bottom dialog offering three kinds of topic post plus a close button. initView takes the
 * topic type from key "p0", in the saved state when there is one or else in the arguments. Each
 * click passes that type to advance along with an activity class and fixed values, and then exit
 * runs for every button, including close. onResume stretches the window to full width with no
 * dimming.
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

public class TopicPublishDialog extends BaseDialog {


    /**
     * Defaults to 0 when "p0" is absent.
     */
    private int topicType;


    @Override
    public void initView(View view, Bundle bundle) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        if (bundle == null) {
            topicType = getArguments().getInt("p0", 0);
        } else {
            topicType = bundle.getInt("p0", 0);
        }

    }

    @Override
    @OnClick({
            R.id.tv_topic_question,
            R.id.tv_topic_graphic,
            R.id.tv_topic_article,
            R.id.topic_publish_close})
    public void onClick(View view) {
        // The close button has no case of its own and reaches exit below like the other buttons.
        switch (view.getId()) {
            case R.id.tv_topic_question:
                // The question and graphic buttons open the same activity and differ only in the
                // second argument, 4 versus 3.
                advance(AskActivity.class, 4, "", "", 0, "", topicType);
                break;
            case R.id.tv_topic_graphic:
                advance(AskActivity.class, 3, "", "", 0, "", topicType);
                break;
            case R.id.tv_topic_article:
                advance(PublishArticleActivity.class, null, topicType);
                break;
        }
        exit();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_topic_publish;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        // Runs from onResume rather than initView, so the sizing is applied again whenever the
        // dialog resumes; a dimAmount of 0 leaves the screen behind undimmed.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = 0.0f;
        getDialog().getWindow().setAttributes(attributes);
    }

    /**
     * All of ps goes to buildArguments; initView reads "p0" with getInt, which returns 0 when the
     * value under that key is not an int.
     */
    public static TopicPublishDialog newInstance(Object... ps) {
        TopicPublishDialog dialog = new TopicPublishDialog();
        Bundle bundle = buildArguments(ps);
        dialog.setArguments(bundle);
        return dialog;
    }
}
