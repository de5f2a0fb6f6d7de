/*
 * Shows a sign-in screen whose header views are handed over through showHeaderViews, after which
 * this class keeps and updates them. The header starts as seven unchecked days and is adjusted
 * from the locally stored user record. It is then refreshed by the presenter and by two RxBus
 * events carrying UserSignInfo. Tapping the sign-in button asks the presenter to sign in, and the
 * button loses its listener once the day is marked as signed.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.StepBean;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserSignInfo;
import com.cyrodor.chuangyebao.presenter.SignInContract;
import com.cyrodor.chuangyebao.view.dialog.ToastDialog;
import com.cyrodor.chuangyebao.widget.CustomerSignView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class SignInActivity extends ActionbarActivity<SignInContract.SignInPresenter> implements View.OnClickListener, SignInContract.SignInView {
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_refresh)
    PullToRefreshView commonRefresh;

    private CustomerSignView signView;//自定义签到控件
    private ImageView signButton;//签到按钮
    private TextView signStatusTv;//签到状态的文本

    private TextView signDaysTv;//已连续签到??天
    private ImageView badgeIv;//最后一天 签到 徽章icon
    /**
     * One StepBean per day: created empty in initView, filled by buildSteps, and overwritten in
     * place by updateSignState.
     */
    private List<StepBean> steps;//签到后的状态集合

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.sing_in);
        // The menu text opens WebActivity with the sign-in rule title and the rule page address.
        addMenuTextWithColor(R.string.rule, R.color.myTextBlack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance(WebActivity.class,
                        getResources().getString(R.string.sign_in_rule),
                        "https://web.example/signIn/");
            }
        });
        // Pull-to-refresh is turned off on this screen.
        commonRefresh.setRefreshEnable(false);
        steps = new ArrayList<>();
    }

    //构建初识的头部状态集合 登录或未登录
    private List<StepBean> buildSteps() {
        // Every entry starts in state -1, with day numbers 1 to 7. The entries are appended, so
        // steps must start empty to end up holding exactly seven.
        steps.add(new StepBean(-1, 1));
        steps.add(new StepBean(-1, 2));
        steps.add(new StepBean(-1, 3));
        steps.add(new StepBean(-1, 4));
        steps.add(new StepBean(-1, 5));
        steps.add(new StepBean(-1, 6));
        steps.add(new StepBean(-1, 7));
        return steps;
    }

    @Override
    public void onClick(View view) {
        // Only the sign-in icon starts sign-in; any other view using this listener is ignored.
        if (view.getId() == R.id.sign_in_iv) {//点击了签到按钮
            mPresenter.signIn();
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public void showBackToTop(boolean isShow) {

    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void showEmpty(boolean flag) {

    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }


    // 绑定相关控件,供 Presenter修改 控件状态
    @Override
    public void showHeaderViews(View... views) {
        // The casts depend on the order in which the presenter passes the views: sign view,
        // button, status text, day-count text, badge. A different order fails with
        // ClassCastException.
        signView = (CustomerSignView) views[0];
        signButton = (ImageView) views[1];
        signStatusTv = (TextView) views[2];
        signDaysTv = (TextView) views[3];
        badgeIv = (ImageView) views[4];
        //构建初识的头部状态集合 登录或未登录
        signView.setStepNum(buildSteps());
        signButton.setOnClickListener(this);
        // The local record is used only when the login flag is set, an open id is stored, and the
        // database holds a matching UserData.
        if (SharedUtils.getBoolean("UserIsLogin", false)) {
            String openId = SharedUtils.getString("UserOpenId", "");
            if (!TextUtils.isEmpty(openId)) {
                UserData userData = DbManager.getInstance().queryById(openId, UserData.class);
                if (userData != null) {
                    if (userData.is_check) {//当前是否签到
                        // A day already signed drops the listener, so the button cannot send
                        // sign-in again.
                        signButton.setOnClickListener(null);
                        signStatusTv.setText("已签到");
                    } else {
                        signStatusTv.setText("签到");
                        signButton.setOnClickListener(this);
                    }
                }
            }
        }
        //检测当前的签到状态
        mPresenter.checkSignStatus();
    }

    // 收到签到信息广播
    @Subscribe(tags = {@Tag("/ugc/user/ischeck")},
            thread = ThreadMode.MAIN_THREAD)
    public void rxSignData(UserSignInfo signInfo) {
        Logger.e("收到签到信息广播：" + signInfo);
        // Null payloads are ignored.
        if (signInfo != null) {
            updateSignState(signInfo);
        }
    }

    // 收到签到成功广播
    @Subscribe(tags = {@Tag("/ugc/user/check")},
            thread = ThreadMode.MAIN_THREAD)
    public void rxSignSuccess(UserSignInfo signSuccess) {
        Logger.e("收到签到成功信息广播：" + signSuccess.toString());
        // The dialog shows the points and experience values carried by the event.
        ToastDialog.newInstance("签到成功",
                "积分+" + signSuccess.integral,
                "经验值+" + signSuccess.empirical)
                .show(getSupportFragmentManager(), "toastDialog");
        updateSignState(signSuccess);
        // Posts a UserSign event on the bus so that other subscribers can react to the new
        // sign-in.
        RxBus.get().post("UserSign", "UserSign");
    }


    //更新签到状态
    private void updateSignState(UserSignInfo signInfo) {
        // Signed days remove the button listener and unsigned days restore it, matching
        // showHeaderViews.
        if (signInfo.is_check) {
            signStatusTv.setText("已签到");
            signButton.setOnClickListener(null);
        } else {
            signStatusTv.setText("签到");
            signButton.setOnClickListener(this);
        }
        // With num 0 the text carries no encouragement; any other value, such as 3, gives the
        // streak with an encouraging ending. The badge shows only at exactly 7 days.
        signDaysTv.setText(signInfo.num == 0 ? "已连续签到0天" : "已连续签到" + signInfo.num + "天,继续加油哦");
        badgeIv.setVisibility(signInfo.num == 7 ? View.VISIBLE : View.GONE);
        // Each check flag sets day i+1 to 1 when signed and -1 otherwise; for example, check
        // [true, true, false] marks days 1 and 2. steps must already hold at least check.size()
        // entries, which buildSteps provides; otherwise set throws IndexOutOfBoundsException.
        for (int i = 0; i < signInfo.check.size(); i++) {
            if (signInfo.check.get(i)) {
                steps.set(i, new StepBean(1, i + 1));
            } else {
                steps.set(i, new StepBean(-1, i + 1));
            }
        }
        signView.setStepNum(steps);
    }
}
