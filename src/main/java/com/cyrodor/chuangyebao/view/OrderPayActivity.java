/*
 * Lets the user choose WeChat Pay or Alipay for an existing order, asks the server for payment
 * parameters and hands them to the chosen payment SDK. initView reads the order id, amount and
 * order number and links the two checkboxes so that at most one stays checked. A confirm click
 * calls pay, whose server callback sends the returned payInfo to payByWechat or payByAlipay. The
 * Alipay result comes back through payHandler and is posted on the RxBus tag "/pay/order/pay".
 * orderPayResule receives that tag and opens OrderFinishActivity.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AlipayResult;
import com.cyrodor.chuangyebao.bean.WXJsonInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class OrderPayActivity extends ActionbarActivity {
    @BindView(R.id.wechat_view)
    View wechatView;
    @BindView(R.id.wechat)
    ImageView wechat;
    @BindView(R.id.wechat_cb)
    CheckBox wechatCb;
    @BindView(R.id.alipay_view)
    View alipayView;
    @BindView(R.id.alipay)
    ImageView alipay;
    @BindView(R.id.alipay_cb)
    CheckBox alipayCb;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.cl_pay)
    ConstraintLayout clPay;

    private int orderId;
    private String payAmount;
    private String orderNo;
    private String payInfo;
    private IWXAPI wxApi;
    /**
     * A no-argument Handler uses the Looper of the thread that built the activity, which is the
     * main thread, so showMessage can touch the UI here. msg.obj must be the Map returned by
     * PayTask.payV2.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                showMessage("支付成功");
                // Posts "0" on success and "1" otherwise. orderPayResule parses this string as an
                // int and passes it on to OrderFinishActivity.
                RxBus.get().post("/pay/order/pay", "0");
            } else {
                showMessage("支付失败: " + payResult);
                RxBus.get().post("/pay/order/pay", "1");
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.course_alipay);

        // A saved state bundle holding the values takes precedence over the launch extras. With
        // neither, an empty bundle gives orderId 0 and null amount and order number.
        Bundle bundle = savedInstanceState;

        // Only "p0" is tested, so a saved bundle that has p0 is also used for p1 and p2, even if
        // those are absent from it.
        if (bundle == null || !bundle.containsKey("p0")) {
            if (getIntent().getExtras() == null)
                bundle = new Bundle();
            else
                bundle = getIntent().getExtras();
        }

        // The keys match the "p" + index extras that PopupPushActivity.putExtras writes for
        // positional advance parameters.
        orderId = bundle.getInt("p0");
        payAmount = bundle.getString("p1");
        orderNo = bundle.getString("p2");

        wechatCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshConfirmButton();
                // Unchecking the other box fires its listener, which refreshes the button again.
                // The box just checked stays checked, so the button ends up in its enabled style.
                if (isChecked && alipayCb.isChecked())
                    alipayCb.setChecked(false);
            }
        });
        alipayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshConfirmButton();
                if (isChecked && wechatCb.isChecked())
                    wechatCb.setChecked(false);
            }
        });

        // A null payAmount is formatted as the text "null" after the label.
        btnConfirm.setText(String.format("确认支付%s", payAmount));
        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
        btnConfirm.setClickable(false);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Called from both checkbox listeners. For example, checking WeChat and then unchecking it
     * while Alipay is off leaves both boxes false, so the button goes back to the hint background
     * and is marked not clickable.
     */
    private void refreshConfirmButton() {
        if (wechatCb.isChecked() || alipayCb.isChecked()) {
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colortheme);
            btnConfirm.setClickable(true);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
            btnConfirm.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // WeChat is tested first. With neither box checked, the click reaches only super.onClick.
        if (wechatCb.isChecked())
            pay("wx_app");
        else if (alipayCb.isChecked())
            pay("alipay_app");
    }

    private void pay(String payCode) {
        // The pay code is passed to the callback's constructor and read back as data in onSuccess,
        // so the branch follows the method chosen at click time. onStart and onFinish show and
        // hide the progress indicator around the request.
        ApiClient.payOrder(orderId, payCode, new ResultCallback<String>(payCode) {
            @Override
            public void onSuccess(String result) {
                // The same field holds JSON for WeChat and the string handed to PayTask.payV2 for
                // Alipay.
                payInfo = result;
                if (data.toString().equals("wx_app"))
                    payByWechat();
                else
                    payByAlipay();
            }

            @Override
            public void onStart() {
                super.onStart();

                showProgress();
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);

                showMessage(errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideProgress();
            }
        });
    }

    private void payByWechat() {
        Logger.e("Order:" + payInfo);
        WXJsonInfo wxJsonInfo = JSON.parseObject(payInfo, WXJsonInfo.class);
        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        wxApi = WXAPIFactory.createWXAPI(this, wxJsonInfo.appid, false);
        // 将该app注册到微信
        wxApi.registerApp(wxJsonInfo.appid);
        // 检测当前微信版本是否支持微信支付
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        // If openWXApp returns false, the user sees the not-installed message. The version check
        // computed above matters only when it returns true.
        if (wxApi.openWXApp()) {
            if (isPaySupported) {
                PayReq request = new PayReq();
                request.appId = wxJsonInfo.appid;
                request.partnerId = wxJsonInfo.partnerid;
                request.prepayId = wxJsonInfo.prepayid;
                request.timeStamp = wxJsonInfo.timestamp;
                request.nonceStr = wxJsonInfo.noncestr;
                request.sign = wxJsonInfo.sign;
                // packageValue is a fixed literal and does not come from the server response.
                request.packageValue = "Sign=WXPay";
                showMessage("正常调起支付...");
                wxApi.sendReq(request);
            } else {
                showMessage("该微信版本不支持支付功能");
            }
        } else {
            showMessage("没有安装微信");
        }
    }

    private void payByAlipay() {
        Logger.e("Order:" + payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
        // returns to the main thread through payHandler.
        new Thread(payRunnable).start();
    }

    /**
     * 支付结果
     */
    @Subscribe(tags = @Tag("/pay/order/pay"), thread = ThreadMode.MAIN_THREAD)
    public void orderPayResule(String s) {
        Logger.e("orderPayResule:" + s);
        // On "0" the activity finishes and still opens OrderFinishActivity. Any other string
        // leaves this screen open beneath it. Integer.parseInt throws if a post on this tag
        // carries a non-numeric string.
        if(s.equals("0")){
            finish();
        }
        advance(OrderFinishActivity.class, Integer.parseInt(s),orderNo);
    }

    /**
     * 启用RxBus
     */
    @Override
    public boolean useRxBus() {
        // orderPayResule depends on this to receive the result that payHandler posts.
        return true;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.order_payment_layout;
    }

    @Subscribe(tags = @Tag("countDown"), thread = ThreadMode.MAIN_THREAD)
    public void rxCountDown(String times) {
        //  do nothing
    }
}
