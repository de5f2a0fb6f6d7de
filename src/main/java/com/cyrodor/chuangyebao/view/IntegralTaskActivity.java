/*
 * Shows the points-task screen: a collapsing header with the user's background image, avatar and
 * points total, above a task list that the base class and presenter drive. When the presenter
 * delivers an IntegralTaskBean, showIntegralTask fills the header and a progress row through views
 * handed over earlier by bindViews. As the app bar scrolls, onOffsetChanged fades the toolbar from
 * transparent to white and swaps the back icon. Bus events tagged UserInfo reload the cached user
 * from local storage, and events tagged integralTask ask the presenter to reload.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.contract.IntegralTaskContract;
import com.cyrodor.chuangyebao.bean.IntegralTaskBean;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ImageLoadUtils;
import com.cyrodor.chuangyebao.utils.SpanUtils;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 积分任务
 */
public class IntegralTaskActivity extends BaseRecyclerActivity<IntegralTaskContract.IntegralTaskPresenter> implements AppBarLayout.OnOffsetChangedListener, IntegralTaskContract.IntegralTaskView {
    @BindView(R.id.tv_toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ctl_head)
    CollapsingToolbarLayout ctlHead;
    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_index)
    RatioImageView ivIndex;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_integral_task;
    }

    @Override
    public void showIntegralTask(IntegralTaskBean bean) {
        bindIntegral(bean);
    }

    /**
     * Registers the offset listener so the toolbar follows the header's collapse, and fills the
     * header from cached user data right away instead of waiting for a bus event.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tvToolbarTitle.setText("积分任务");
        setSupportActionBar(toolbar);
        ablHead.addOnOffsetChangedListener(this);
        ctlHead.setExpandedTitleGravity(Gravity.CENTER);
        ctlHead.setCollapsedTitleTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
        refreshUserInfo();
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            // toolbarState remembers the last end state, so the back icon is swapped only when
            // first entering that state.
            if (toolbarState != ToolbarState.EXPANDED) {
                toolbarBack.setImageResource(R.drawable.jfrw_btn_return);
            }
            rlToolbar.getBackground().setAlpha(0);
            tvToolbarTitle.setTextColor(getResources().getColor(R.color.colorLight));
            toolbarState = ToolbarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (toolbarState != ToolbarState.COLLAPSED) {
                toolbarBack.setImageResource(R.drawable.common_icon_back_black);
                toolbarBack.setVisibility(View.VISIBLE);
            }
            rlToolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvToolbarTitle.setTextColor(getResources().getColor(R.color.colorDark));
            toolbarState = ToolbarState.COLLAPSED;
        } else {

            // Fraction of the collapse: an offset of -150 with a range of 300 gives 0.5. Here it
            // lies strictly between 0 and 1, because both ends are handled above.
            float total = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            if (toolbarState == ToolbarState.COLLAPSED) {
                if (total <= 1) {
                    toolbarBack.setImageResource(R.drawable.jfrw_btn_return);
                } else {
                    toolbarBack.setImageResource(R.drawable.common_icon_back_black);
                }
            } else {
                if (total >= 1) {
                    toolbarBack.setImageResource(R.drawable.common_icon_back_black);
                } else {
                    toolbarBack.setImageResource(R.drawable.jfrw_btn_return);
                }
            }
            // Example: 0.5 gives 127.5, cast to 127, which is hex 7f, giving #7fFFFFFF, a
            // half-transparent white. Values of 16 or below are skipped because they could format
            // as a single hex digit (15 becomes f), which is not a valid colour string.
            float alpha = total * 255;
            // 两位十六进制透明度，低于此值时不设置背景
            if (alpha > 16) {
                String alphaHex = Integer.toHexString((int) alpha);
                rlToolbar.setBackgroundColor(Color.parseColor("#" + alphaHex + "FFFFFF"));
            }
        }
    }

    @Override
    public void bindViews(View... views) {
        tvTodayIntegral = (TextView) views[0];
        tvTaskProgress = (TextView) views[1];
        progressBar = (ProgressBar) views[2];
    }

    TextView tvTodayIntegral, tvTaskProgress;
    ProgressBar progressBar;

    /**
     * The regex [0-9]* is passed so SpanUtils styles the digits of each label. For example,
     * today_complete_num_integral 30 and today_integral 50 give "今日已领取30积分" and "30/50".
     */
    private void bindIntegral(IntegralTaskBean integralTaskBean) {
        tvIntegral.setText(SpanUtils.colorMatches(getResources().getColor(R.color.colorLight), String.format("%d积分", integralTaskBean.integral), "[0-9]*", 20));
        int todayIntegral = integralTaskBean.today_complete_num_integral;
        int toKnowledgeIntegral = integralTaskBean.today_integral;
        tvTodayIntegral.setText(SpanUtils.colorMatches(getResources().getColor(R.color.colorTopicText), String.format("今日已领取%d积分", todayIntegral, toKnowledgeIntegral - todayIntegral), "[0-9]*", 12));
        tvTodayIntegral.setPadding((int) getResources().getDimension(R.dimen.dp_15), (int) getResources().getDimension(R.dimen.dp_15), 0, 0);
        tvTaskProgress.setText(SpanUtils.styleText(String.format("%d/%d", todayIntegral, toKnowledgeIntegral), 12, 12, 12, getResources().getColor(R.color.colorTopicText)));
        // Absolute values keep the bar's maximum and progress non-negative. The example above
        // gives a max of 50 and a secondary progress of 30.
        progressBar.setMax(Math.abs(toKnowledgeIntegral));
        progressBar.setSecondaryProgress(Math.abs(todayIntegral));
    }

    @Override
    @OnClick(R.id.tv_toolbar_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_back:
                exit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener before teardown so the app bar stops calling back into a destroyed
        // activity.
        ablHead.removeOnOffsetChangedListener(this);
        super.onDestroy();
    }

    @Subscribe(tags = @Tag("UserInfo"), thread = ThreadMode.MAIN_THREAD)
    public void rxUserInfoChange(String s) {
        Logger.e("收到用户信息改变广播：" + s);
        refreshUserInfo();
    }

    @Subscribe(tags = @Tag("integralTask"), thread = ThreadMode.MAIN_THREAD)
    public void rxIntegralTask(int otherId) {
        Logger.e("task" + otherId);
        if (mPresenter != null) mPresenter.refreshData();
    }

    /**
     * Level icon chosen from the user's role and passed to loadImage together with the background
     * URL.
     */
    private int levelIconRes;

    /**
     * Does nothing unless the login flag is set, an open id is stored, and a UserInfo row exists
     * for that id. In those cases the header is left as it was.
     */
    public void refreshUserInfo() {
        boolean result = SharedUtils.getBoolean("UserIsLogin", false);
        if (result) {
            String userToken = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(userToken)) {
                UserInfo user = DbManager.getInstance().queryById(userToken, UserInfo.class);
                if (user != null) {
                    // Roles 2, 3, 6, 7 and 8 each have their own level icon. Any other role falls
                    // back to the default icon.
                    switch (user.getUserRole()) {
                        case 2:
                            levelIconRes = R.drawable.image_level_man;
                            break;
                        case 3:
                            levelIconRes = R.drawable.image_level_tutor;
                            break;
                        case 6:
                            levelIconRes = R.drawable.image_level_project;
                            break;
                        case 7:
                            levelIconRes = R.drawable.image_level_service;
                            break;
                        case 8:
                            levelIconRes = R.drawable.image_level_star_tutor;
                            break;
                        default:
                            levelIconRes = R.drawable.image_level_def;
                            break;
                    }
                    bindUserInfo(user, userToken, true);
                }
            }
        }
    }

    /**
     * If there is no background URL, the default level image is shown instead. mActivity is
     * checked before each load because the image helpers take it as their context.
     */
    private void bindUserInfo(UserInfo item, String userToken, boolean isLogin) {

        if (isLogin) {
            if (!TextUtils.isEmpty(item.bg_img) && mActivity != null) {
                ImageLoadUtils.loadImage(mActivity, item.bg_img, ivIndex, levelIconRes);
            } else {
                ivIndex.setImageResource(R.drawable.image_level_def);
            }

            if (mActivity != null) {
                ImageLoadUtils.loadAvatar(mActivity, item.getShowAvatar(), ivAvatar);
            }
        }
    }

    /**
     * Starts as EXPANDED to match the header's initial state. onOffsetChanged assigns only
     * EXPANDED or COLLAPSED.
     */
    private IntegralTaskActivity.ToolbarState toolbarState = IntegralTaskActivity.ToolbarState.EXPANDED;

    private enum ToolbarState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }
}
