/*
 * Shows a refreshable list driven by a training-index presenter, inside the shared
 * recycler-refresh layout. initView restyles the base class's refresh layout and list,
 * initPresenter binds this view to the presenter, loadData asks the presenter to refresh only when
 * the network is up, and onDestroy releases the presenter before the base class tears down.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.TrainingViews;

import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class MiniVideoFragment extends BaseRefreshFragment<TrainingViews.TrainingIndexPresenter> implements TrainingViews.TrainingIndexView {
    public static MiniVideoFragment newInstance(Object... objects) {
        MiniVideoFragment fragment = new MiniVideoFragment();
        fragment.setArguments(buildArguments(objects));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public void initView(View rootView, final Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // The refresh layout is made transparent so the white set on the root view shows through
        // behind the list.
        refreshLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
        rootView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_15), 0, getResources().getDimensionPixelSize(R.dimen.dp_8), 0);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public void loadData() {
        // When offline, the user only gets a toast asking them to connect and no refresh starts;
        // when online, the refresh runs only if a presenter exists.
        if (!NetUtils.isConnected()) {
            ToastUtils.show(mActivity, "请先连接网络~");
        } else if (mPresenter != null) {
            mPresenter.refreshData();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
