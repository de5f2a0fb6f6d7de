/*
 * Shows one message's title, HTML content and send time, either from a MessageItemInfo passed in
 * the launching intent or, when a nonzero "pushmsg_id" extra is present, by fetching it from
 * "mobile.user.mymessage.get". initializationLayout chooses the path. The network path also
 * decides whether the "look" row is shown. lookBtn then opens the message's open_url in
 * WebActivity, using whichever info the chosen path stored. The back key and the back arrow both
 * close the screen through AppManager.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;

public class MessageDetailsActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    TextView topTitle;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_send_time)
    TextView tvTime;
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @ViewInject(R.id.lookLook)
    LinearLayout mLook;

    MessageItemInfo info;

    @OnClick(R.id.iv_reback)
    public void clickReback(View view) {
        AppManager.getInstance().finishActivity(mActivity);
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_message_details);
    }

    @Override
	public void initializationLayout() {
		super.initializationLayout();
		topTitle.setText(R.string.message_detail);

		try {
			// Both extras are read inside one try. If getExtras() returns null, the exception is
			// swallowed, pushmsgId keeps its "0" default and info stays null, so the screen closes
			// below.
			info = (MessageItemInfo) getIntent().getExtras().getSerializable(
					"MessageItemInfo");
            // getString returns null when the key is absent, which replaces the "0" default; null
            // and "0" are both treated as "no push id" below.
            pushmsgId = getIntent().getExtras().getString("pushmsg_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(pushmsgId==null || pushmsgId.equals("0")){
            // Without a push id, the passed message is the only source, so with no message the
            // activity finishes at once; the return keeps the setText calls from running on null.
            if (info == null) {
                AppManager.getInstance().finishActivity(mActivity);
                return;
            }
            tvTitle.setText(info.getMsg_title());
            // Content is parsed as HTML, so tags in msg_content are rendered rather than shown
            // literally.
            tvContent.setText(Html.fromHtml(info.getMsg_content()));
            tvTime.setText(info.getSend_time());
        }else{
            // Shows the loading indicator and hides the no-network view until one of the callbacks
            // below replaces them.
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
            ApiRequest request = new ApiRequest("mobile.user.mymessage.get");
            request.addParam("method", request.getMethod());
            request.addParam("pushmsg_id", pushmsgId);
            callRequest(request, new RequestCallback() {
                @Override
                public void onNoNetwork() {
                    setUILoadingBegin(View.GONE);
                    setUINoNetwork(View.VISIBLE);
                }

                @Override
                public void onFailure() {
                    setUILoadingBegin(View.GONE);
                    setUINoNetwork(View.VISIBLE);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        setUILoadingBegin(View.GONE);
                        // The response is decoded as a WSData envelope whose data is the message.
                        // Any parse problem or missing field lands in the catch, which shows the
                        // no-network view just like a failed request.
                        final WSData<MessageItemInfo> wsData = JSONUtils.fromJson(result, new TypeToken<WSData<MessageItemInfo>>() {
                        });
                        info = wsData.getData();
                        tvTitle.setText(info.getMsg_title());
                        tvContent.setText(Html.fromHtml(info.getMsg_content()));
                        tvTime.setText(info.getSend_time());
                        // The "look" row is shown only when the fetched message has a non-empty
                        // open_url, the address lookBtn opens.
                        if (StringUtils.isEmpty(info.getOpen_url())){
                            mLook.setVisibility(View.GONE);
                        }else{
                            mLook.setVisibility(View.VISIBLE);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        setUILoadingBegin(View.GONE);
                        setUINoNetwork(View.VISIBLE);
                    }
                }
            });
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivity(mActivity);
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.lookBtn)
    public void lookBtn(){
        Intent i = new Intent(mActivity,WebActivity.class);
        // Uses the message title as the page title and open_url as the address, packed into a
        // WebInfo extra under "TAG_WEB_INFO".
        WebInfo webInfo = new WebInfo(info.getMsg_title(), info.getOpen_url());
        i.putExtra("TAG_WEB_INFO",webInfo);
        startActivity(i);
    }


    /**
     * Field initialisers run at construction, before initializationLayout reads the extras, so "0"
     * is the value when no extras bundle exists.
     */
    private String pushmsgId = "0";
}
