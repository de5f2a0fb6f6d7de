package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.MediaStoreInfo;
import com.cyrodor.chuangyebao.presenter.VideoSelectContract;
import com.cyrodor.chuangyebao.view.PublishVideoEditActivity;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 选择相册视频界面
 */
public class PublishVideoFromPhotoFragment extends BaseStatFragment<VideoSelectContract.VideoSelectPresenter> implements VideoSelectContract.VideoSelectView {

    private TextView nextText;
    private ImageView playButton;

    public static PublishVideoFromPhotoFragment newInstance(Object... params) {
        PublishVideoFromPhotoFragment fragment = new PublishVideoFromPhotoFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_publish_video_from_photo;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getView(R.id.ivClose_fragment_publish_video_from_photo).setOnClickListener(this);
        playButton = getView(R.id.ivPlay_layout_v_play_control);
        playButton.setOnClickListener(this);
        nextText = getView(R.id.tvNext_fragment_publish_video_from_photo);
        nextText.setOnClickListener(this);
        // Stays hidden until the presenter calls setStatus.
        nextText.setVisibility(View.GONE);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!isCanClick(view)) return;

        if (view.getId() == R.id.ivClose_fragment_publish_video_from_photo) {
            exit();
        } else if (view.getId() == R.id.tvNext_fragment_publish_video_from_photo) {
            // Playback is paused before opening the edit screen, so the preview does not keep
            // playing behind it.
            if (mPresenter.isPlaying()) {
                mPresenter.pausePlayback();
            }
            MediaStoreInfo item = mPresenter.getSelectedItem();
            // With no selection, the tap does nothing.
            if (item != null) {
                // The duration is cast to int before dividing, so 65432 gives 65. 0 marks an album
                // clip, while the camera screen passes 1.
                advance(PublishVideoEditActivity.class, item.path, 0, ((int)item.duration / 1000));
            }
        } else if (view.getId() == R.id.ivPlay_layout_v_play_control) {
            if (mPresenter.isPlaying()) {
                mPresenter.pausePlayback();
            } else {
                mPresenter.startPlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback also pauses on bus-driven pauses, because onVisibleChange routes them here.
        mPresenter.pausePlayback();
    }

    @Subscribe(tags = @Tag("PublishVideoFromPhotoFragment"), thread = ThreadMode.MAIN_THREAD)
    public void onVisibleChange(String method) {
        if ("onPause".equals(method)) {
            onPause();
        } else if ("onResume".equals(method)) {
            onResume();
        }
    }

    /**
     * The presenter reaches its widgets through these getters. Each call looks the view up again.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return getView(R.id.recyclerView_fragment_publish_video_from_photo);
    }

    @Override
    public FrameLayout getPlayerContainer() {
        return getView(R.id.surfaceView_fragment_publish_video_from_photo);
    }

    @Override
    public ProgressBar getLoadingBar() {
        return getView(R.id.pbProgress_fragment_publish_video_from_photo);
    }

    @Override
    public SeekBar getSeekBar() {
        return getView(R.id.sbProgress_layout_v_play_control);
    }

    @Override
    public TextView getCurrentTimeText() {
        return getView(R.id.tvCurrentPosition_layout_v_play_control);
    }

    @Override
    public TextView getDurationText() {
        return getView(R.id.tvTotalDuration_layout_v_play_control);
    }

    @Override
    public void showEmpty(boolean visible) {

    }

    @Override
    public void setStatus(int status) {
        // The status goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
        nextText.setVisibility(status);
    }

    @Override
    public ImageView getPlayButton() {
        return playButton;
    }

    @Override
    public void showBackToTop(boolean visible) {

    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

}
