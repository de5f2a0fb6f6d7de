/*
 * Sends an expert-entry submission of twelve text fields to the server and, on success, shows a
 * confirmation dialog. submit forwards its arguments to ApiClient with a callback. The callback's
 * start and finish hooks call the presenter's async start and finish methods, and its error hook
 * shows the error text. Its success hook posts the dialog to the UI thread.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

public interface SubmitContract {

    interface SubmitView extends IView {
    }

    class SubmitPresenter extends BasePresenter<SubmitView> {
        @Override
        public void onStart() {
        }

        /**
         * Expects at least twelve arguments, each a String or null, mapped in order from index 0
         * to 11 onto the request's parameters; fewer arguments throw
         * ArrayIndexOutOfBoundsException and a non-String throws ClassCastException before any
         * request is made.
         */
        public void submit(Object... args) {
            ApiClient.submitExpertEnter((String)args[0], (String)args[1],
                    (String)args[2], (String)args[3],
                    (String)args[4], (String)args[5],
                    (String)args[6], (String)args[7],
                    (String)args[8], (String)args[9],
                    (String)args[10], (String)args[11],
                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            handleSuccess(data);
                        }
                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            showMessage(error);
                        }

                        public void handleSuccess(String id) {
                            // Without an activity there is nothing to post the dialog through, so
                            // the success is dropped.
                            if (mActivity == null) {
                                return;
                            }

                            // Dialogs must be shown from the main thread, so showing it is posted
                            // there.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConfirmAlertDialog.newInstance("信息已提交成功，我们将尽快为您审核", "确定",
                                            mContext.getResources().getColor(R.color.colorTheme)).show(mView.getMyFragmentManager(), "confirmAlertDialog()");
                                }
                            });
                        }
                    });
        }
    }
}
