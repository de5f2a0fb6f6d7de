package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.VideoRecordContract;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.PublishVideoEditActivity;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.widget.RECProgressView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 视频录制界面
 */
public class PublishVideoFromCameraFragment extends BaseStatFragment<VideoRecordContract.RecordPresenter> implements View.OnTouchListener, VideoRecordContract.RecordView {

    private TXCloudVideoView videoView;//录制预览
    private ImageView switchCameraButton, closeButton, recordButton;
    private RECProgressView progressView;//录制时长
    private ImageView recordingIcon;
    private TextView timeText, deleteButton, nextButton, hintText;
    private String videoPath;
    /**
     * The first tap starts a new recording and every later tap resumes it. Nothing in this class
     * sets the flag back to true.
     */
    private boolean firstRecord = true;
    /**
     * Loaded on each start and released on each stop, so every new segment gets a fresh pulse
     * animation.
     */
    private Animation recordAnimation = null;

    public static PublishVideoFromCameraFragment newInstance(Object... params) {
        PublishVideoFromCameraFragment fragment = new PublishVideoFromCameraFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_publish_video_from_camera;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        videoView = getView(R.id.surfaceView_fragment_publish_video_from_camera);
        switchCameraButton = getView(R.id.ivSwitchCamera_fragment_publish_video_from_camera);
        closeButton = getView(R.id.ivClose_fragment_publish_video_from_camera);
        recordButton = getView(R.id.ivStartRecord_fragment_publish_video_from_camera);
        progressView = getView(R.id.recProgress_fragment_publish_video_from_camera);

        recordingIcon = getView(R.id.ivRecing_fragment_publish_video_from_camera);
        Glide.with(getActivity()).asGif().load(Integer.valueOf(R.drawable.video_recording)).into(recordingIcon);
        timeText = getView(R.id.tvTime_fragment_publish_video_from_camera);
        deleteButton = getView(R.id.tvDel_fragment_publish_video_from_camera);
        nextButton = getView(R.id.tvNext_fragment_publish_video_from_camera);
        hintText = getView(R.id.tv_publish_hint);

        switchCameraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        timeText.setVisibility(View.GONE);
        recordingIcon.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("PublishVideoFromCameraFragment onResume");
        // The preview starts only when this page is the visible one. Bus-driven resumes pass
        // through the same check.
        if (getUserVisibleHint()) {
            if (mPresenter != null) {
                mPresenter.startPreview();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("PublishVideoFromCameraFragment onPause");
        // A running segment is paused and its end is marked on the progress bar before the preview
        // stops.
        if (mPresenter != null) {
            stopRecording();
            mPresenter.stopPreview();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

        }
        // Returning false leaves the touch unconsumed, so click handling still runs.
        return false;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!isCanClick(view)) return;

        switch (view.getId()) {
            case R.id.ivClose_fragment_publish_video_from_camera:
                exit();
                break;
            case R.id.ivStartRecord_fragment_publish_video_from_camera:
                if (mPresenter != null) {
                    if (mPresenter.isRecording()) {
                        stopRecording();
                    } else {
                        startRecording();
                    }
                }
                break;
            case R.id.ivSwitchCamera_fragment_publish_video_from_camera:
                mPresenter.switchCamera();
                break;
            case R.id.tvDel_fragment_publish_video_from_camera:
                showDeleteDialog();
                break;
            case R.id.tvNext_fragment_publish_video_from_camera:
                mPresenter.stopRecord();
                break;
        }
    }

    /**
     * Repeats the lifecycle callbacks when a bus event carries "onPause" or "onResume". Any other
     * string is ignored.
     */
    @Subscribe(tags = @Tag("PublishVideoFromCameraFragment"), thread = ThreadMode.MAIN_THREAD)
    public void onVisibleChange(String method) {
        if ("onPause".equals(method)) {
            onPause();
        } else if ("onResume".equals(method)) {
            onResume();
        }
    }

    /**
     * After the publish event, recording ends and the local clip is deleted. Nothing is deleted if
     * no clip has been finished yet.
     */
    @Subscribe(tags = @Tag("/video/video/save"), thread = ThreadMode.MAIN_THREAD)
    public void onPublishSuccess(String data) {
        if (mPresenter != null) {
            mPresenter.deleteAllParts();
        }
        if (!TextUtils.isEmpty(videoPath)) {
            FeedItemBinder.deleteFile(new File(videoPath));//删除录制的视频
        }
    }

    @Override
    public TXCloudVideoView getPreviewView() {
        return videoView;
    }

    @Override
    public int getMaxDuration() {
        // The recorder limits come from the progress bar, so the bar and the recorder share one
        // maximum and one minimum.
        return progressView.getMaxProgress();
    }

    @Override
    public int getMinDuration() {
        return progressView.getMinProgress();
    }

    @Override
    public void onRecordFinished(String videoPath) {
        // The "maxed" message appears only when the bar is exactly full.
        if (progressView.getProgress() == progressView.getMaxProgress()) {
            showMessage(getString(R.string.rec_maxed));
        }
        PublishVideoFromCameraFragment.this.videoPath = videoPath;
        // 1 marks a camera clip, and the album screen passes 0 in the same slot. The length uses
        // integer division, so progress 15500 gives 15.
        advance(PublishVideoEditActivity.class, videoPath,
                1, progressView.getProgress() / 1000);
    }

    @Override
    public void onRecordProgress(long value) {
        // An overshoot is clamped to the maximum and stops recording. The clamped value then fits
        // the int cast below.
        if (value > progressView.getMaxProgress()) {
            value = progressView.getMaxProgress();
            stopRecording();
        }
        progressView.setProgress((int) value);
        timeText.setText(DateUtils.formatDuration(value / 1000));
        // The hint stays visible while the total is still under the minimum length.
        if (value < progressView.getMinProgress()) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // Guards against a second start while a segment is already running.
        if (mPresenter.isRecording()) return;
        // Once the bar is full, no new segment can begin.
        if (progressView.getProgress() >= progressView.getMaxProgress()) {
            showMessage(getString(R.string.rec_maxed));
            return;
        }
        // Close, switch, delete and next are hidden during a segment and restored by
        // stopRecording.
        timeText.setVisibility(View.VISIBLE);
        recordingIcon.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        if (firstRecord) {
            firstRecord = false;
            mPresenter.startRecord();
        } else {
            mPresenter.resumeRecord();
        }
        recordButton.setImageResource(R.drawable.publish_v_shotbutouching);
        if (recordAnimation == null) {
            recordAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.video_record_anim);
            recordButton.setAnimation(recordAnimation);
        }
        recordAnimation.start();
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        // Returns early when nothing is recording, so calls from onPause and from progress
        // overflow are harmless.
        if (!mPresenter.isRecording()) return;
        timeText.setVisibility(View.GONE);
        recordingIcon.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        mPresenter.pauseRecord();

        // Each stop adds one segment boundary. deletePoint in the delete dialog removes the last
        // one, keeping the bar in step with the presenter's parts.
        progressView.addPoint(progressView.getProgress());
        deleteButton.setVisibility(View.VISIBLE);
        // Next becomes available only once the total reaches the minimum length.
        if (progressView.getProgress() >= progressView.getMinProgress()) {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (recordAnimation != null) {
            recordAnimation.cancel();
            recordAnimation = null;
        }
        recordButton.setAnimation(null);
        recordButton.setImageResource(R.drawable.publish_v_shotbut);
    }

    /**
     * 删除上段视频
     */
    private void showDeleteDialog() {
        AlertDialog alert = AlertDialog.newInstance(null, mActivity.getString(R.string.del_video_part), null, null, false);
        alert.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int btnId) {
                // Only button id 1 deletes. Any other id leaves the parts and the bar unchanged.
                if (btnId == 1) {
                    mPresenter.deleteLastPart();
                    progressView.deletePoint();
                    // Next is hidden when the remaining length drops below the minimum. It
                    // reappears only on the next stop.
                    if (mPresenter.getDuration() < progressView.getMinProgress()) {
                        nextButton.setVisibility(View.GONE);
                    }
                    // Delete disappears once no parts are left.
                    if (mPresenter.getPartCount() == 0) {
                        deleteButton.setVisibility(View.GONE);
                    }
                    int duration = mPresenter.getDuration() / 1000;
                    timeText.setText(DateUtils.formatDuration(duration));
                }
            }
        });
        alert.show(getMyFragmentManager(), "showDelDialog");
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

}
