package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ItemCountContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class QandAListFragment extends RefreshFragment<ItemCountContract.ItemCountPresenter> implements ItemCountContract.ItemCountView {

    private int position;
    private boolean firstVisible = true;
    private boolean userVisible = false;//Fragment可见性

    public static QandAListFragment newInstance(Object... params) {
        QandAListFragment fragment = new QandAListFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The tab index comes from the "p0" argument on first creation and from saved state after
        // recreation. It defaults to 0 both times.
        if (savedInstanceState == null) {
            position = getArguments().getInt("p0", 0);
        } else {
            position = savedInstanceState.getInt("p0", 0);
        }
        // Moves the top button to the bottom-right corner, with dp_28 right and dp_128 bottom
        // margins.
        if (topButton != null) {
            RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(topButton.getLayoutParams());
            buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonLp.setMargins(0, 0, (int) mActivity.getResources().getDimension(R.dimen.dp_28),
                    (int) mActivity.getResources().getDimension(R.dimen.dp_128));
            topButton.setLayoutParams(buttonLp);
        }
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public boolean getListType() {
        return firstVisible;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisible;
    }

    @Override
    public int getItemCount() {
        // Returns the tab index, which the presenter reads through this method.
        return position;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint："+isVisibleToUser);
        // The flag is stored before notifying the presenter, so isVisibleToUser already returns
        // the new value.
        userVisible = isVisibleToUser;
        if (mPresenter != null) {
            mPresenter.onVisibilityChanged();
        }
    }

    @Override
    public void onResume() {
        // The presenter is notified before the base class handles resume, and the same order is
        // used for pause.
        if (mPresenter != null) {
            mPresenter.resumePlayback();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mPresenter != null) {
            mPresenter.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(tags = @Tag("/wenda/question/del"), thread = ThreadMode.MAIN_THREAD)
    public void afterDeleteQuesition(String data) {
        mPresenter.refreshData();
    }

    @Subscribe(tags = @Tag("TabClickBackTop"), thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String position) {
        Logger.e("rxTabClickBackTop:"+position);
        // Matches "QANDA" plus the tab index, for example "QANDA2" for tab 2.
        if (mPresenter != null && position.equals("QANDA" + String.valueOf(this.position))) {
            scrollToTop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "p0" key that initView reads after recreation.
        outState.putInt("p0", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }
}
