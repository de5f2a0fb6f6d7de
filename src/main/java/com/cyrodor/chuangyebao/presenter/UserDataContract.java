/*
 * Binds a view to a presenter that has no work of its own. onStart is overridden to do nothing and
 * does not call the base onStart.
 */
package com.cyrodor.chuangyebao.presenter;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

/**
 * 个人资料：页面自己读写资料，Presenter 只负责绑定视图。
 */
public interface UserDataContract {

    interface View extends IView {
    }

    class Presenter extends BasePresenter<View> {
        @Override
        public void onStart() {
        }
    }
}
