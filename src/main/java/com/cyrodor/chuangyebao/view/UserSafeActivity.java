/*
 * An account-security screen built on a shared recycler layout, whose list is handed to an
 * AccountSafePresenter. The activity gives the presenter its RecyclerView and forwards activity
 * results to it. A code arriving on the RxBus login tag is passed to queryBindInfo, and a
 * "UserIsLogin" event closes the screen. An empty-state panel offers a refresh button when the
 * network is down. bindUrl is loaded from shared preferences at start-up.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.AccountSafeContract;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class UserSafeActivity extends ActionbarActivity<AccountSafeContract.AccountSafePresenter> implements AccountSafeContract.AccountSafeView {
    @BindView(R.id.common_recycler)
            RecyclerView commonRecycler;
    @BindView(R.id.common_nodata_content)
            TextView commonNodataContent;
    @BindView(R.id.common_nodata_icon)
            ImageView commonNodataIcon;
    @BindView(R.id.common_nodata_subtitle)
            TextView commonNodataSubtitle;
    @BindView(R.id.common_nodata)
            RelativeLayout commonNodata;
    @BindView(R.id.common_recycler_layout)
            RelativeLayout commonRecyclerLayout;
    /**
     * Value stored in shared preferences under the key "/user/sso/bind", read once in initView.
     */
    public String bindUrl;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("账号安全");
        this.bindUrl = SharedUtils.getString("/user/sso/bind");
        // The refresh button checks connectivity first and asks the presenter to reload only when
        // online; offline taps just show a toast.
        if (commonNodataSubtitle != null) {
            commonNodataSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.isConnected()) {
                        ToastUtils.show(mActivity, "请先连接网络~");
                    } else if (mPresenter != null) {
                        mPresenter.refreshData();
                    }
                }
            });
        }
    }

    @Override
    public void initPresenter() {
        // Hands this activity to the presenter as its view.
        mPresenter.initPresenter(this);
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Subscribe(tags = {@Tag("/user/weixin/login")}, thread = ThreadMode.MAIN_THREAD)
    public void rxLoginToWX(String resultCode) {
        mPresenter.queryBindInfo(resultCode);
    }

    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String status) {
        exit();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        commonNodata.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            if (!NetUtils.isConnected()) {
                commonNodataIcon.setImageResource(R.drawable.nonetwork);
                commonNodataContent.setText("您的网络不稳定哦，请刷新重试~");
                commonNodataSubtitle.setVisibility(View.VISIBLE);
                commonNodataSubtitle.setText("刷新");
                commonNodataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
                commonNodataSubtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
                commonNodataSubtitle.setPadding((int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_6),
                        (int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_6));
            } else {
                commonNodataIcon.setImageResource(R.drawable.nodata_default);
                commonNodataContent.setText("当前页面没有内容哦~");
                commonNodataSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the presenter after the base class has handled it, so results
        // from screens the presenter started can reach it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showBackToTop(boolean b) {
    }
}
