/*
 * Invite-friends screen built on a shared layout of a recycler inside a pull-to-refresh view. It
 * sets its title and adds a rule menu item that opens a rules page in WebActivity. It passes its
 * list and refresh views to the presenter through the view contract. getOpenId and getPageSize
 * supply the stored user id and a page size of 12.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.InviteFriendContract;

import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class InviteFriendsActivity extends ActionbarActivity<InviteFriendContract.InviteFriendPresenter>
        implements InviteFriendContract.InviteFriendView {


    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_refresh)
    PullToRefreshView commonRefresh;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // 初始化工具栏
        setTitle(R.string.invite_friends);
        // The rule item opens WebActivity at a fixed page, using the same invite-friends string as
        // the page title.
        addMenuText(R.string.rule, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance(WebActivity.class, getResources().getString(R.string.invite_friends),
                        "https://w.example/invite/");
            }
        });

        // Pull-to-refresh is turned off, though getPullToRefreshView still hands the view out.
        commonRefresh.setRefreshEnable(false);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    public String getOpenId() {
        // Falls back to "0" when no open id is stored, unlike the empty default returned by the
        // interstitial bridge.
        return SharedUtils.getString("UserOpenId", "0");
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return commonRefresh;
    }

    @Override
    public void showBackToTop(boolean isLoading) {

    }

    @Override
    public void showEmpty(boolean isOpen) {

    }

    public int getPageSize() {
        // Fixed size of 12 items per page.
        return 12;
    }
}
