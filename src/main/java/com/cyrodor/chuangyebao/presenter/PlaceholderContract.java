/*
 * Defines an empty view contract and a presenter whose onStart does nothing, for screens that need
 * a presenter but no behaviour.
 */
package com.cyrodor.chuangyebao.presenter;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

public interface PlaceholderContract {
    interface PlaceholderView extends IView {
    }

    class PlaceholderPresenter extends BasePresenter<PlaceholderView> {
        @Override
        public void onStart() {
        }
    }
}
