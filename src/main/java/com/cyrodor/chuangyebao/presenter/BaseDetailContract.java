/*
 * Adds a refresh hook to the page contract: refreshView asks the attached view to show its
 * refresh, and does nothing once the view is gone.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.presenter.BasePageContract.BasePagePresenter;
import com.cyrodor.chuangyebao.presenter.BasePageContract.BasePageView;

public interface BaseDetailContract {

    interface BaseDetailView extends BasePageView {
        void showRefresh();
    }

    abstract class BaseDetailPresenter<T extends BaseDetailView> extends BasePagePresenter<T> {

        void refreshView() {
            if (mView != null) {
                mView.showRefresh();
            }
        }
    }
}
