/*
 * Lets the user review a video, enter its text and publish it. Playback and upload are left to the
 * presenter, which reads its inputs back through the getters here. Arguments come from the saved
 * state when it holds the video path, and otherwise from the launching intent. The play button
 * appears when the video surface is tapped and, while playback runs, hides itself three seconds
 * later through a delayed Handler message. Publishing needs non-blank text and disables the button
 * before the upload starts; progress shows in an overlay, and success is confirmed in a dialog
 * that broadcasts the save tag and then leaves.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.VideoPublishContract;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.widget.CircleProgressView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.StatusBarUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class PublishVideoEditActivity extends ActionbarActivity<VideoPublishContract.PublishPresenter>
        implements VideoPublishContract.PublishView {

    @BindView(R.id.ll_container)
    FrameLayout llContainer;
    @BindView(R.id.ivPlay_fragment_publish_video_edit)
    ImageView mIvPlay;
    @BindView(R.id.etText_fragment_publish_video_edit)
    EditText mEtText;
    @BindView(R.id.tvTextCount_fragment_publish_video_edit)
    TextView mTvTextCount;
    @BindView(R.id.tvCopyToDCIM_fragment_publish_video_edit)
    TextView mTvCopyToDCIM;
    @BindView(R.id.tvPublish_fragment_publish_video_edit)
    Button publishVideo;
    @BindView(R.id.pbProgress_fragment_publish_video_edit)
    ProgressBar mProgressBar;

    @BindView(R.id.upload_loading)
    RelativeLayout uploadLoading;        //视频上传加载
    @BindView(R.id.upload_progress)
    CircleProgressView uploadProgress;

    /**
     * Filled in initView from the bundle keys p0 to p4: the path, the mode, the duration, the p3
     * string (default empty, returned by getVideoId) and the p4 initial text.
     */
    private String videoPath;
    private int duration;
    private int mode;
    private String description;
    private String initialText;


    /*延时隐藏播放按钮*/
    private Handler hideHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message 0 is the only one handled; the null check skips hiding once the bound views
            // have been cleared.
            if (msg.what == 0) {
                if (mIvPlay != null) {
                    mIvPlay.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public boolean useLightMode() {
        return false;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_publish_video_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // A saved state without p0 is not used, so arguments fall back to the intent extras, or to
        // an empty bundle if there are none; the reads below then yield null, 0 or the empty
        // default.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            Bundle extras = getIntent().getExtras();
            savedInstanceState = extras == null ? new Bundle() : extras;
        }
        StatusBarUtils.setColorByOpaque(mActivity, ContextCompat.getColor(mContext, R.color.colorBlack));
        setTitleText("发布");
        setActionbarBackground(R.color.colorBlack);
        setBackIcon(R.drawable.common_icon_back_white);
        setTitleColor(ContextCompat.getColor(mContext, R.color.colorLight));
        setBottomLineColor("#2C2C2C");

        videoPath = savedInstanceState.getString("p0");
        mode = savedInstanceState.getInt("p1");
        duration = savedInstanceState.getInt("p2");
        description = savedInstanceState.getString("p3", "");
        initialText = savedInstanceState.getString("p4");
        Logger.e("视频文件：" + videoPath + " 视频播放时间 " + duration);
        mIvPlay.setVisibility(View.GONE);
        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows how many characters are left. For example, with an allowance of 100 in the
                // video_text_count resource and 30 characters typed, it reads 70.
                mTvTextCount.setText(String.valueOf(getResources().getInteger(R.integer.video_text_count) - editable.length()));
            }
        });
        // Only mode 1 offers the copy-to-album toggle.
        if (mode != 1) {
            mTvCopyToDCIM.setVisibility(View.GONE);
        }

        // Mode 2 fills in the initial text with the cursor at its end and leaves the publish
        // button unclickable with the outline background; every other mode gets the clickable
        // themed button.
        if (mode == 2) {
            mEtText.setText(initialText);
            mEtText.setSelection(mEtText.length());
            publishVideo.setClickable(false);
            publishVideo.setBackgroundResource(R.drawable.shape_3_line);
        } else {
            publishVideo.setClickable(true);
            publishVideo.setBackgroundResource(R.drawable.shape_3_colortheme);
        }

    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the screen leaves the foreground.
        mPresenter.pausePlayback();
    }

    @OnClick(R.id.tvPublish_fragment_publish_video_edit)
    public void onClickPublish(View v) {
        if (!isCanClick(v)) return;
        // Playback is paused before publishing, and the play button is shown so the user can
        // resume it.
        if (mPresenter.isPlaying()) {
            mPresenter.pausePlayback();
            mIvPlay.setVisibility(View.VISIBLE);//设置播放按钮显示
        }
        // getCoverPath returns the trimmed text, so whitespace-only input counts as empty and is
        // refused with a message and focus on the field.
        if (!TextUtils.isEmpty(getCoverPath())) {
            // The button is disabled before publish is called, so a second tap cannot start
            // another upload.
            setButtonEnabled(false);
            mPresenter.publish();
        } else {
            showMessage(getString(R.string.video_text_empty));
            mEtText.requestFocus();
        }
    }

    @OnClick(R.id.ivPlay_fragment_publish_video_edit)
    public void onClickPlay(View v) {
        if (!isCanClick(v)) return;
        hideHandler.removeMessages(0);//播放按钮动作了，取消控制显示的动作
        // Starting playback hides the button but sets the stop icon, so a later tap on the surface
        // shows stop while the video plays; pausing keeps the button visible with the play icon.
        if (mPresenter.isPlaying()) {
            mPresenter.pausePlayback();
            mIvPlay.setImageResource(R.drawable.publish_v_edit_play);
        } else {
            mPresenter.startPlayback();
            mIvPlay.setVisibility(View.GONE);
            mIvPlay.setImageResource(R.drawable.publish_v_edit_stop);
        }
    }

    @OnClick(R.id.tvCopyToDCIM_fragment_publish_video_edit)
    public void onClickCopyToDCIM(View v) {
        // The view's selected state is the only store for this toggle, and the presenter receives
        // the new value on every tap.
        v.setSelected(!v.isSelected());
        mPresenter.setSaveToAlbum(v.isSelected());
    }

    @OnClick(R.id.surfaceView_fragment_publish_video_edit)
    public void onTouchSurfaceView(View v) {
        mIvPlay.setVisibility(View.VISIBLE);//设置播放按钮显示
        hideHandler.removeMessages(0);//先删除之前的通知
        // The auto-hide is scheduled only while playing; when paused, the play button stays
        // visible.
        if (mPresenter.isPlaying()) {
            hideHandler.sendEmptyMessageDelayed(0, 3000);//发3秒后的通知,执行播放按钮的隐藏
        }
    }

    @Override
    public void showMessage(String content) {
        ToastUtils.show(mContext, content);
    }

    @Override
    public FrameLayout getContainer() {
        return llContainer;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Returns the trimmed text of the input field rather than a file path; onClickPublish uses it
     * as its non-empty check.
     */
    @Override
    public String getCoverPath() {
        return mEtText.getText().toString().trim();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getType() {
        return mode;
    }

    /**
     * Returns the p3 value read in initView.
     */
    @Override
    public String getVideoId() {
        return description;
    }


    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public void onPlayFinished() {
        // When playback ends, the button is shown again and reset to the play icon.
        mIvPlay.setVisibility(View.VISIBLE);
        mIvPlay.setImageResource(R.drawable.publish_v_edit_play);
    }

    @Override
    public void onUploadSuccess(String content) {
        AlertDialog dialog = AlertDialog.newInstance(null, content,
                getString(R.string.btn_confirm), null, true);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int index) {
                // PublishVideoActivity subscribes to this tag and finishes itself, so confirming
                // closes both screens.
                RxBus.get().post("/video/video/save", "");
                PublishVideoEditActivity.this.exit(true);
            }
        });
        dialog.show(getMyFragmentManager(), "showPublishSuccessDialog");
    }

    @Override
    public void setUploadProgress(int progress) {
        // Any positive value shows the overlay with that progress, and zero or a negative value
        // hides it.
        if (progress > 0) {
            uploadLoading.setVisibility(View.VISIBLE);
            uploadProgress.setProgress(progress);
        } else {
            uploadLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setButtonEnabled(boolean isEnabled) {
        publishVideo.setEnabled(isEnabled);
    }

    @OnClick(R.id.ll_container)
    public void onClickLoading(View view) {
        //拦截点击事件
    }
}
