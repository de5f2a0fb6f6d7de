/*
 * Shows the guide pager with a next button and a skip link, both of which call the presenter's
 * next(). Back presses go through a two-press exit that moves the task to the background instead
 * of finishing the activity. The pager and the next button are handed out through the GuideView
 * getters.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.MyApplication;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.GuideContract;

import org.lorsanex.footstone.utils.StatusBarUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class GuideActivity extends BaseStatisticsActivity<GuideContract.GuidePresenter> implements GuideContract.GuideView {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.btn_next)
    TextView btnNext;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setColorByTransparent(this);//去除顶部状态栏色块
        ((MyApplication)getApplication()).getAppComponent().appManager().exitOtherActivity(this);//关闭其它所有页面
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    /**
     * API 21 及以上使用浅色模式
     */
    @Override
    public boolean useLightMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    @Override
    public boolean useSwipeFinish() {
        return false;
    }

    @Override
    @OnClick({R.id.btn_next, R.id.tv_jump})
    public void onClick(View view) {
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            // The next button and the skip text both only advance through the presenter.
            case R.id.btn_next:
            case R.id.tv_jump:
                mPresenter.next();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //不调用super,交由exit()处理
        exit();
    }

    @Override
    public void exit() {
        // Two presses less than 1000 ms apart move the task to the back. Presses at 0 ms and 700
        // ms exit. Presses at 0 ms and 1200 ms show the toast twice, because the second press
        // resets the timer.
        long currentTime = System.currentTimeMillis();
        if (currentTime - oldClickTime < 1000) {
            // The activity is moved to the background, not finished.
            moveTaskToBack(false);
        } else {
            oldClickTime = currentTime;
            ToastUtils.show(mActivity, R.string.app_exit);
        }
    }

    @Override
    public TextView getNextButton() {
        return btnNext;
    }

    @Override
    public ViewPager getViewPager() {
        return viewpager;
    }
}
