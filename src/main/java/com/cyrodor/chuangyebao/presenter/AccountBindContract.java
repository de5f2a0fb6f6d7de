/*
 * Drives the WeChat account binding used for withdrawals. checkBindStatus fetches the current
 * binding state and posts it on the RxBus topic "/ugc/withdrawDeposit/status" instead of handing
 * it to the view. authorizeWeChat sends a WeChat SDK auth request and returns nothing. bindAccount
 * takes an auth code supplied by its caller and, on success, moves the view to
 * WeiXinWithdrawActivity. AccountBindView adds nothing to IView, so the presenter only uses the
 * base navigation and message calls.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.bean.AlipayWeiXinIsBoundBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.WeiXinWithdrawActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public interface AccountBindContract {

    class AccountBindPresenter extends BasePresenter<AccountBindView> {

        //当前绑定状态
        public void checkBindStatus() {
            // The status bean goes only to topic subscribers; on error the server text is shown
            // through showMessage.
            ApiClient.getWithdrawStatus(new ResultCallback<AlipayWeiXinIsBoundBean>() {
                @Override
                public void onSuccess(AlipayWeiXinIsBoundBean result) {
                    onStatusLoaded(result);
                }

                public void onStatusLoaded(AlipayWeiXinIsBoundBean data) {
                    RxBus.get().post("/ugc/withdrawDeposit/status", data);
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);

                    showMessage(errorMsg);
                }
            });
        }

        //绑定账户
        public void bindAccount(String authCode) {
            // On success nothing is broadcast, only navigation happens. On failure the server text
            // is replaced by a fixed failure message.
            ApiClient.withdrawWeixin(authCode, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onBound(result);
                }

                public void onBound(String data) {
                    mView.advance(WeiXinWithdrawActivity.class);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);

                    showMessage("绑定失败");
                }
            });
        }

        @Override
        public void onStart() {

        }

        //获取微信授权码
        public void authorizeWeChat() {
            //第一步：创建微信通行证，三个参数分别是：上下文，APP_ID（在微信开放平台申请的 APP_ID ）,是否检查微信版本
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
            //第二步：将应用注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
            //第三步：发起请求，跳转到微信授权页面
            final SendAuth.Req req = new SendAuth.Req();
            // The scope requests user info, and the state string travels with the request so the
            // response can be matched to it.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_CYB";
            api.sendReq(req);
        }
    }

    interface AccountBindView extends IView {
    }
}
