/*
 * Splash screen that binds its logo image and skip text by id, makes the status bar transparent,
 * and hands permission results to the presenter. Tapping the skip text asks the presenter to reset
 * user interests and move on. Back presses go through exit(), a double-press check that sends the
 * task to the background.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SplashContract2;

import org.lorsanex.footstone.utils.StatusBarUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class SplashActivity extends BaseStatisticsActivity<SplashContract2.SplashPresenter>
    implements SplashContract2.SplashView  {

  ImageView ivSplash;
  TextView tvJump;

  @Override
  public void initView(Bundle savedInstanceState) {
    ivSplash = (ImageView) getView(R.id.splash);
    tvJump = (TextView) getView(R.id.tv_jump);

    StatusBarUtils.setColorByTransparent(this);

    // Interests are reset before enterNextPage(), so the next page starts from the reset state.
    tvJump.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPresenter.resetUserInterests();
        mPresenter.enterNextPage();
      }
    });
  }

  @Override
  public boolean useLightMode() {
    // Light mode is on only for API 21 (Lollipop) and up.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_splash;
  }

  @Override
  public void initPresenter() {
    mPresenter.initPresenter(this);
  }

  @Override
  public boolean useSwipeFinish() {
    return false;
  }

  @Override
  public boolean useWindowBackground() {
    return false;
  }

  @Override
  public TextView getTitleView() {
    return tvJump;
  }

  @Override
  public ImageView getLogoView() {
    return ivSplash;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The base class handles the result first, and then the presenter gets it if one exists.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (mPresenter != null) {
      mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onBackPressed() {
    exit();
  }

  @Override
  public void exit() {
    // Example: with oldClickTime at 0, a press at 5000 ms gives a gap of at least 1000, so it
    // stores 5000 and shows the toast. A second press at 5600 gives a gap of 600, so
    // moveTaskToBack(false) hides the app without finishing it.
    long currentTime = System.currentTimeMillis();
    if (currentTime - oldClickTime < 1000) {
      moveTaskToBack(false);
    } else {
      oldClickTime = currentTime;
      ToastUtils.show(mActivity, R.string.app_exit);
    }
  }
}
