/*
 * Backs a refreshable training list with a TrainingViews presenter and listens on the event bus
 * for bottom-tab taps. When the tapped tab id is "4", it smooth-scrolls its recycler view back to
 * the first item.
 */
package com.cyrodor.chuangyebao.view.fragment;

import com.cyrodor.chuangyebao.presenter.TrainingViews;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class TrainFragment extends BaseRefreshFragment<TrainingViews.TrainingIndexPresenter> implements TrainingViews.TrainingIndexView {
    public static TrainFragment newInstance(Object... args) {
        TrainFragment fragment = new TrainFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        // Returns true because this class declares a @Subscribe handler for "TabClickBackTop".
        return true;
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    //底部导航中选中item回到顶部rxbus
    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String id) {
        // Only id "4" applies here: a tap reporting "2" is ignored by this fragment. Nothing
        // happens before the presenter is set.
        if (mPresenter != null && id.equals("4")) {
            scrollToTop();
        }
    }
}
