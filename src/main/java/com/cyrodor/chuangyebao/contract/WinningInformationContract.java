/*
 * The presenter does nothing on start and has one action: submitWinningInfo sends the two ids and
 * the shipping name, phone and address to "/activity/winning/address", then shows a message and
 * closes the view on success.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.LinkedHashMap;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

/**
 * 中奖信息：实物奖品填写收货人、电话和地址后提交。
 */
public interface WinningInformationContract {

    /**
     * Adds nothing to IView; the presenter only calls exit on it.
     */
    interface View2 extends IView {
    }

    class Presenter extends BasePresenter<View2> {

        @Override
        public void onStart() {
        }

        /**
         * On success the dialog closes.
         */
        public void submitWinningInfo(int activityId, int winningId, String name, String mobile, String address) {
            // A LinkedHashMap keeps the fields in the order they are put here.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("activity_id", activityId);
            map.put("winning_id", winningId);
            map.put("name", name);
            map.put("mobile", mobile);
            map.put("address", address);
            ApiClient.postEncrypted("/activity/winning/address", map, new ResultCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(String data) {
                    showMessage("提交成功");
                    // The view may have been detached while the request ran, so exit is only
                    // called when mView is set.
                    if (mView != null) mView.exit();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }
    }
}
