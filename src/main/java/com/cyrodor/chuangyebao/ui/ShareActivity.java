/*
 * Shows a share panel that sends the ShareInfo read from the launching intent to Weibo, QQ (Qzone)
 * or WeChat Moments, one click handler per target. initializationLayout must fill shareInfo before
 * any share method runs, because every payload builder reads it. The Weibo path spans several
 * callbacks: the click creates weiboShareApi and starts SSO authorization, onActivityResult hands
 * the result to ssoHandler, and onNewIntent passes the Weibo client's reply to onResponse, which
 * shows a toast and closes the screen. The QQ and WeChat handlers send their request and close the
 * activity at once.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.api.WebpageObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.utils.AccountUtils;
import com.cyrodor.chuangyebao.utils.BitmapUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

public class ShareActivity extends BaseActivity implements
		com.sina.weibo.sdk.api.share.IWeiboHandler.Response {

	// 第三方
	com.sina.weibo.sdk.auth.Oauth2AccessToken weiboAccount;
	/**
	 * Non-null only after the Weibo button is tapped; onActivityResult forwards SSO results
	 * through it.
	 */
	com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;

	/**
	 * Filled from the "TAG_SHARE_INFO" extra; every share builder dereferences it without a check.
	 */
	private ShareInfo shareInfo;

	private IWXAPI wxApi;

	// ---------------------------------新浪的相关设置方法和属性
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareApi = null;
	AuthInfo weiboAuth;

	// -----------------------------

	private String createTransaction(final String type) {
		// Builds a unique-ish id by appending the millisecond clock: type "webpage" at 1234 ms
		// gives "webpage1234", and a null type gives just "1234".
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();

	}

	// 新浪分享用的方法
	final void shareToSina() {
		com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
		WebpageObject mediaObject = createWebpageObject();
		weiboMessage.mediaObject = mediaObject;
		com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
		// Uses the bare timestamp rather than createTransaction.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(
				this,
				"YOUR_SINA_APP_KEY",
				"http://api.m.shareapp.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = AccountUtils
				.readAccessToken(getApplicationContext());
		// With no saved Weibo token, an empty token string is passed and the SDK is handed
		// authInfo to authorize with instead.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// The send result is delivered to SinaShareAuthListener, not returned here.
		weiboShareApi.sendRequest(this, request, authInfo, token,
				new SinaShareAuthListener(this));
	}
	
	private WebpageObject createWebpageObject() {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID on every call, so each share is a distinct media object.
		mediaObject.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
		mediaObject.title = shareInfo.getTitle();
		mediaObject.description = shareInfo.getContent();

		// Picks the thumbnail in three cases: no image URL uses the bundled default_share
		// drawable, a URL the loader resolves is compressed with BitmapUtils.compressBitmap(…,
		// 32), and a URL that loads as null falls back to the same default. The null test and the
		// thumbnail each make their own loadImageSync call.
		if (StringUtils.isEmpty(shareInfo.getImgUrl())) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_share);
			mediaObject.setThumbImage((bmp));
		} else if (com.cyrodor.chuangyebao.net.ImageLoader.getInstance(this).loadImageSync(
				shareInfo.getImgUrl(), ImageOptions.getImageOptions(mActivity)) != null) {
			mediaObject.setThumbImage((BitmapUtils.compressBitmap(com.cyrodor.chuangyebao.net.ImageLoader
					.getInstance(this).loadImageSync(shareInfo.getImgUrl(),
							ImageOptions.getImageOptions(mActivity)), 32)));
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_share);
			mediaObject.setThumbImage((bmp));
		}

		mediaObject.actionUrl = shareInfo.getTargetUrl();
		// Weibo's default text repeats the title, not the content.
		mediaObject.defaultText = shareInfo.getTitle();
		return mediaObject;
	}

	// 分享到Qzone
	private void shareToQzone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				shareInfo.getTitle());// 标题
		params.putString("summary",
				shareInfo.getContent());// 摘要
		params.putString(
				"targetUrl",
				shareInfo.getTargetUrl());// 内容地址
		// Without an image URL, a fixed hosted share image is sent, so the QQ share always carries
		// an imageUrl.
		if (!StringUtils.isEmpty(shareInfo.getImgUrl())) {
			params.putString("imageUrl", shareInfo.getImgUrl());// 图片地址
			Log.i("---空间分享的图片链接---", shareInfo.getImgUrl());
		}else {
		
			params.putString("imageUrl", "http://m.shareapp.example/app/images/share.png");
		}
		params.putString("appName", getResources().getString(
				R.string.app_name));// 应用名称
		params.putInt("cflag", 1);
		// A new Tencent instance is created on each share; QzoneShareListener receives the
		// outcome.
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		tencent.shareToQQ(this, params, new QzoneShareListener(
				this));
	}

	// 分享到微信
	private void shareToWeChat() {
		// The WeChat API is created and registered on each tap, then the installed client is
		// checked for presence and API level before anything is sent.
		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		if (!wxApi.isWXAppInstalled()) {
			ToastUtils.showToast(this, "未安装微信,请下载后分享");
		} else if (wxApi.getWXAppSupportAPI() < 553779201) {// 支持朋友圈分享的最低微信版本
			ToastUtils.showToast(this, "微信版本太低,无法分享到微信朋友圈");
		} else {
			sendWeChatWebpage();
		}
	}

	private void sendWeChatWebpage() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareInfo.getTargetUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareInfo.getTitle();// 标题title
		msg.description = shareInfo.getContent();// 简介
		// Every branch below reassigns thumbData, so this default is always replaced.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_share);
		msg.thumbData = BitmapUtils.bmpToByteArray(bmp, 32);// 缩略图

		if (StringUtils.isEmpty(shareInfo.getImgUrl())) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_share);
			msg.thumbData = BitmapUtils.bmpToByteArray(bm, 32);
		}
		else if (com.cyrodor.chuangyebao.net.ImageLoader.getInstance(this).loadImageSync(
				shareInfo.getImgUrl(), ImageOptions.getImageOptions(mActivity)) != null) {
			msg.thumbData = (BitmapUtils.bmpToByteArray(com.cyrodor.chuangyebao.net.ImageLoader
					.getInstance(this).loadImageSync(shareInfo.getImgUrl(),
							ImageOptions.getImageOptions(mActivity)), 32));
		} else {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_share);
			msg.thumbData = (BitmapUtils.bmpToByteArray(bm, 32));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("webpage");
		req.message = msg;
		// The timeline scene posts to Moments rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	@OnClick(R.id.ll_sharetoqzone)
	public void clickShareToQzone(View v) {
		shareToQzone();
		// Closes the panel immediately after handing the request to QQ.
		AppManager.getInstance().finishActivity(mActivity);
	}

	@OnClick(R.id.ll_sharetosina)
	public void clickShareToSina(View v) {
		// Unlike the other buttons, this one does not finish the activity, because the SSO result
		// and the Weibo reply must come back to it.
		weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(
				this, "YOUR_SINA_APP_KEY");
		weiboShareApi.registerApp();
		// When the activity was restored from saved state, any Weibo reply carried by the original
		// intent is processed first.
		if (savedInstanceState != null) {
			weiboShareApi.handleWeiboResponse(this.getIntent(), this);
		}
		weiboAuth = new AuthInfo(this, "YOUR_SINA_APP_KEY",
				"http://api.m.shareapp.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuth);
		// Authorization continues in another screen, whose result returns through onActivityResult
		// and authorizeCallBack to SinaAuthListener.
		ssoHandler
				.authorize(new SinaAuthListener(
						this));

	}

	@OnClick(R.id.ll_sharetowx)
	public void clickShareToWX(View v) {
		shareToWeChat();
		AppManager.getInstance().finishActivity(mActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {// 用于支持 SSO 授权回调
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_share);
	}

	/**
	 * 初始化布局.
	 */

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// Precondition: the starting intent must carry extras with a Serializable ShareInfo under
		// "TAG_SHARE_INFO", or getExtras() or the cast fails here.
		shareInfo = (com.cyrodor.chuangyebao.info.ShareInfo) getIntent()
				.getExtras().getSerializable("TAG_SHARE_INFO");
	
	}

	/**
	 * 当activity被重新唤起时调用.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		if (weiboShareApi == null) {
			// Recreated lazily when the activity is reached by a new intent before any Weibo tap.
			weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(
					this, "YOUR_SINA_APP_KEY");
			weiboShareApi.registerApp();
		}
		weiboShareApi.handleWeiboResponse(intent, this);
	}

	/**
	 * 接收微博客户端返回的分享结果.
	 * 
	 * @param baseResp
	 *            微博响应数据对象
	 */

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp) {
		int msg = 0;
		// Maps Weibo codes 0, 1 and 2 to success, cancel and fail strings; any other code leaves
		// msg at 0.
		switch (baseResp.errCode) {
		case 0:
			msg = R.string.errcode_success;
			break;
		case 1:
			msg = R.string.errcode_cancel;
			break;
		case 2:
			msg = R.string.errcode_fail;
			break;
		}
		// A failure toast prefixes the SDK's errMsg to the generic fail text, e.g. errMsg "denied"
		// plus the fail string.
		if (baseResp.errCode == 2) {
			ToastUtils.showToast(mActivity, baseResp.errMsg + getString(msg));
		} else {
			ToastUtils.showToastRes(mActivity, msg);
		}
		
		// Closes the panel on every response, whatever the outcome.
		AppManager.getInstance().finishActivity(mActivity);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent only receives touches no child view consumed, so tapping outside the share
		// rows dismisses the panel.
		AppManager.getInstance().finishActivity(mActivity);
		return super.onTouchEvent(event);
	}
}
