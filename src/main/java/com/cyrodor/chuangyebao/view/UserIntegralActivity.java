/*
 * Shows the user's points on a shared recycler-with-refresh layout, with pull-to-refresh turned
 * off. getRecyclerView exposes the list through the view interface, and bindViews receives the
 * views to wire. Their clicks go to onClick, and the fifth of them displays the point count. That
 * count comes from the locally stored UserData of the logged-in user and is refreshed when
 * bindViews runs and whenever a "tutordialog" bus event arrives.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.presenter.IntegralContract;
import com.cyrodor.chuangyebao.view.dialog.ToastDialog;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * 我的积分
 */
public class UserIntegralActivity extends ActionbarActivity<IntegralContract.IntegralPresenter> implements View.OnClickListener, IntegralContract.IntegralView {
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_refresh)
    PullToRefreshView commonRefresh;
    private TextView integralView;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);
        setTitle(R.string.user_integral);

        // Opens the task screen with 2, while UserLevelActivity opens the same screen with 3.
        addMenuTextWithColor(R.string.earnIntegral, R.color.myTextBlack, view -> {
            advance(DoTaskActivity.class, 2, getResources().getString(R.string.earnIntegral));
        });
        commonRefresh.setRefreshEnable(false);
        commonRecycler.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both detail ids open the details screen with 1; UserLevelActivity's tip opens it
            // with 2.
            case R.id.integral_details_tv:
            case R.id.look_integral_details_tv:
                advance(IntegralOrExperienceDetailsActivity.class, 1, getResources().getString(R.string.integral_details));
                break;
            case R.id.more_shop_tv:
            case R.id.shop_tv:
                // The shop ids show a ToastDialog with 14 text size and its success element
                // hidden, instead of navigating.
                ToastDialog toastDialog = ToastDialog.newInstance(
                        "正在加紧建设中", "敬请期待...", "");
                toastDialog.setSuccessVisible(false);
                toastDialog.setTextSize(14.0F);
                toastDialog.show(getSupportFragmentManager(), "toastDialog");
                break;
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public void bindViews(View... views) {
        // Every view passed in gets this activity as its click listener. views[4] must be the
        // TextView for the count: fewer than five views throws ArrayIndexOutOfBoundsException, and
        // a non-TextView throws ClassCastException.
        for (View view : views) {
            view.setOnClickListener(this);
        }
        integralView = (TextView) views[4];
        refreshIntegral();
    }

    /**
     * Runs on the main thread because refreshIntegral writes to a view. The message is not used,
     * and integralView must already have been set by bindViews.
     */
    @Subscribe(tags = {@Tag("tutordialog")} , thread = ThreadMode.MAIN_THREAD)
    public void rxUserEi(String message) {
        refreshIntegral();
    }

    private void refreshIntegral () {
        // Leaves the text unchanged unless the login flag is set, a non-empty open id is stored
        // and a UserData row exists for that id.
        if (SharedUtils.getBoolean("UserIsLogin", false) ) {

            String userId = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(userId)) {
                UserData userData = DbManager.getInstance().queryById(userId, UserData.class);
                if (userData != null) {
                    integralView.setText(userData.integral + "");
                }
            }
        }
    }

    @Override
    public void showEmpty(boolean isEmpty) {
    }

    @Override
    public void showBackToTop(boolean show) {
    }
}
