/*
 * Loads one business TV entry by the id the view supplies and keeps it in detail; the intro
 * dialog, web page and share notice act only after that load has succeeded. onStart triggers the
 * load, a failed load shows the message and closes the screen, and a null result changes nothing.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.bean.BusinessDetail;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.BusinessTVDetailIntroDialog;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.utils.ToastUtils;

public interface BusinessTvContract {
    class BusinessTvPresenter extends BasePresenter<BusinessTvView> {
        private String businessId;
        private BusinessDetail detail;

        @Override
        public void onStart() {
            // The id is read before loading because loadDetail sends it with the request.
            businessId = mView.getBusinessId();
            loadDetail();
        }

        public void loadDetail() {
            ResultCallback<BusinessDetail> resultCallback = new ResultCallback<BusinessDetail>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(BusinessDetail businessDetail) {
                    showDetail(businessDetail);
                }

                private void showDetail(BusinessDetail businessDetail) {
                    // A null result leaves detail unset, so the later actions stay inactive.
                    if (businessDetail != null) {
                        detail = businessDetail;
                        mView.showMedia(businessDetail.media_url, detail.media_logo);
                        mView.showSummary(businessDetail.summary, businessDetail.url);
                    }
                }

                @Override
                public void onError(String e) {
                    super.onError(e);
                    showMessage(e);
                    if (mView != null) {
                        mView.exit();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            };
            ApiClient.getBusinessDetail(businessId, resultCallback);
        }

        public void showIntroDialog() {
            // Each action below returns early while detail is null, so calls made before a
            // successful load do nothing.
            if (detail == null) {
                return;
            }
            BusinessTVDetailIntroDialog.newInstance(mView.getProjectId(), detail.des)
                    .show(mView.getMyFragmentManager(), "BusinessTV");
        }

        public void openTvWeb() {
            if (detail == null) {
                return;
            }
            // Opens the entry's chat link in a web screen under a fixed project type.
            mView.advance(WebActivity.class, "畅谈通", detail.changtantong, "cybctv-android");
        }

        public void showShareUnsupported() {
            if (detail == null) {
                return;
            }
            // Only a notice is shown; these entries offer no sharing.
            ToastUtils.show(mContext, "创TV节目暂不支持分享");
        }
    }

    interface BusinessTvView extends IView {
        void showMedia(String mediaUrl, String mediaLogo);

        String getBusinessId();

        int getProjectId();

        void showSummary(String summary, String url);
    }
}
