/*
 * Hosts two fragments, a photo one and a camera one, in a single full-screen container and
 * switches between them with a bottom tab bar. The presenter handles media permissions; once they
 * are granted, the tab bar appears and the camera tab is selected. Each tab tap marks the tab,
 * posts RxBus messages telling the fragment being left to pause and the one being shown to resume,
 * and then calls switchFragment. switchFragment creates the target fragment on first use, shows it
 * and hides the other. The activity closes itself when the tag posted after a successful upload
 * arrives.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.MediaPermissionContract;
import com.cyrodor.chuangyebao.view.fragment.BaseStatFragment;
import com.cyrodor.chuangyebao.view.fragment.PublishVideoFromCameraFragment;
import com.cyrodor.chuangyebao.view.fragment.PublishVideoFromPhotoFragment;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class PublishVideoActivity extends ActionbarActivity<MediaPermissionContract.MediaPermissionPresenter> implements MediaPermissionContract.MediaPermissionView {
    @BindView(R.id.rlBottom_activity_publish_video)
    RelativeLayout mRlBottom;
    @BindView(R.id.tvTabPhoto_rlBottom_activity_publish_video)
    TextView mTvTabPhoto;
    @BindView(R.id.tvTabCamera_rlBottom_activity_publish_video)
    TextView mTvTabCamera;

    /**
     * Each fragment is created lazily by switchFragment the first time its tab is shown and reused
     * afterwards, so either may still be null.
     */
    private PublishVideoFromCameraFragment cameraFragment;
    private PublishVideoFromPhotoFragment photoFragment;

    @Override
    public boolean useSwipeFinish() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        // True, so the activity takes part in RxBus; onPublishSuccess relies on receiving the save
        // tag.
        return true;
    }

    @Override
    public boolean useLightMode() {
        return false;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN hides the status bar for this window while it shows the video screens.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_publish_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the presenter; the null check skips forwarding when
        // no presenter is set.
        if (mPresenter != null) {
            mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void exit(boolean transition) {
        // The transition argument is ignored and false is always passed up.
        super.exit(false);
    }

    @Override
    public void onPermissionGranted() {
        // Shows the tab bar, keeps the screen on while it is visible, and opens the camera tab as
        // the default.
        mRlBottom.setVisibility(View.VISIBLE);
        mRlBottom.setKeepScreenOn(true);
        onClickTabCamera();
    }

    @OnClick(R.id.tvTabPhoto_rlBottom_activity_publish_video)
    public void onClickTabPhoto() {
        mTvTabPhoto.setSelected(true);
        mTvTabCamera.setSelected(false);
        mRlBottom.setBackgroundColor(ContextCompat.getColor(PublishVideoActivity.this, R.color.black));
        // The tag is the receiving fragment's name and the payload is the lifecycle step it should
        // act on. Hidden fragments stay attached and their own lifecycle does not pause, so these
        // posts are what tell them to.
        RxBus.get().post("PublishVideoFromCameraFragment", "onPause");
        RxBus.get().post("PublishVideoFromPhotoFragment", "onResume");
        switchFragment(0);

    }

    @OnClick(R.id.tvTabCamera_rlBottom_activity_publish_video)
    public void onClickTabCamera() {

        mTvTabPhoto.setSelected(false);
        mTvTabCamera.setSelected(true);
        mRlBottom.setBackgroundColor(ContextCompat.getColor(PublishVideoActivity.this, R.color.transparent));
        RxBus.get().post("PublishVideoFromCameraFragment", "onResume");
        RxBus.get().post("PublishVideoFromPhotoFragment", "onPause");
        switchFragment(1);
    }

    /**
     * Index 0 selects the photo fragment and any other value selects the camera fragment; the tab
     * handlers pass 0 and 1. For example, the first photo tap after the camera was shown adds
     * photoFragment, shows it and hides cameraFragment, all in one commit.
     */
    public void switchFragment(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (index == 0 && photoFragment == null) {
            photoFragment = PublishVideoFromPhotoFragment.newInstance();
            fragmentTransaction.add(R.id.flContainer_activity_publish_video, photoFragment);
        } else if (index == 1 && cameraFragment == null) {
            cameraFragment = PublishVideoFromCameraFragment.newInstance();
            fragmentTransaction.add(R.id.flContainer_activity_publish_video, cameraFragment);
        }

        BaseStatFragment showFragment = index == 0 ? photoFragment : cameraFragment;
        BaseStatFragment hideFragment = index == 0 ? cameraFragment : photoFragment;
        fragmentTransaction.show(showFragment);
        // On the very first switch the other fragment has not been created yet, so there is
        // nothing to hide.
        if (hideFragment != null) {
            fragmentTransaction.hide(hideFragment);
        }

        fragmentTransaction.commit();
    }

    @Subscribe(thread = ThreadMode.MAIN_THREAD, tags = {@Tag("/video/video/save")})
    public void onPublishSuccess(String content) {
        this.finish();
        this.overridePendingTransition(0, 0);
    }
}
