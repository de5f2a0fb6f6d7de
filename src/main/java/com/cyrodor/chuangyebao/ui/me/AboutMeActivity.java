/*
 * Fills the about screen. The title and app version are set during layout, and the introduction,
 * address, phone and email come from the about endpoint. loadPageData runs from initializationData
 * and again on every onResume, so the text is refetched whenever the screen returns to the
 * foreground. A successful response is parsed into AboutMeInfo and shown as HTML-decoded text
 * behind fixed labels; no network and request failure both switch to the no-network view.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.AboutMeInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.JSONUtils;

public class AboutMeActivity extends BaseActivity{
	
	@ViewInject(R.id.top_title)
	TextView tvTitle;
	@ViewInject(R.id.tv_introduce)
	TextView tvIntroduce;
	@ViewInject(R.id.tv_adrress)
	TextView tvAdrress;
	@ViewInject(R.id.tv_tel)
	TextView tvTel;
	@ViewInject(R.id.tv_email)
	TextView tvEmail;
	@ViewInject(R.id.tv_version)
	TextView tvVersion;

	AboutMeInfo meInfo;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_about_me);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvTitle.setText(R.string.about_me);
		tvVersion.setText(getResources().getString(R.string.current_version, AppUtils.getVersionName(this)));
	}

	@Override
	public void initializationData() {
		super.initializationData();
		loadPageData();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPageData();
	}

	private void loadPageData(){
		// The loading state starts before the request and ends when any success response arrives,
		// even one that checkData rejects.
		setUILoadingBegin(View.VISIBLE);
		ApiRequest apiRequest = new ApiRequest(
				"mobile.tool.about.get");
		apiRequest.addParam("method", apiRequest.getMethodName());
		super.callRequest(apiRequest, new RequestCallback() {

			@Override
			public void onSuccess(String jsonData) {
				setUILoadingBegin(View.GONE);
				if (checkData(jsonData)) {
					try {
						// The anonymous TypeToken keeps the generic WSData<AboutMeInfo> type, so
						// the nested data object is built with the right class.
						WSData<AboutMeInfo> data = JSONUtils.fromJson(
								jsonData, new TypeToken<WSData<AboutMeInfo>>() {
								});

						meInfo = data.getData();

						// Any exception while parsing or filling these views is printed, and views
						// not yet set keep their previous text.
						tvIntroduce.setText(Html.fromHtml(meInfo.getIntroduce()));
						tvAdrress.setText("地址：" + Html.fromHtml(meInfo.getAdrress()));
						tvTel.setText("客服电话：" + Html.fromHtml(meInfo.getTel()));
						tvEmail.setText("Email：" + Html.fromHtml(meInfo.getEmail()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNoNetwork() {
				setUINoNetwork(View.VISIBLE);
			}

			@Override
			public void onFailure() {
				// A request failure shows the same view as having no network.
				setUINoNetwork(View.VISIBLE);
			}
		});
	}

}
