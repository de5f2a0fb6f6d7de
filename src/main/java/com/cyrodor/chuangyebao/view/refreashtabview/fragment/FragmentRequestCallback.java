/*
 * Adapts the xUtils HTTP callback to the app's RequestCallback. A successful body goes to
 * ResponseHelper together with the request's method name, and the resulting string is handed on. A
 * transport failure notifies the caller and then shows a network-error toast through the owning
 * fragment's activity.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.ResponseHelper;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;

class FragmentRequestCallback extends RequestCallBack<String> {
	private final ApiRequest request;
	private final RequestCallback callBack;
	private final ScrollTabHolderFragment owner;

	FragmentRequestCallback(ScrollTabHolderFragment owner, ApiRequest request, RequestCallback callBack) {
		super();
		this.owner = owner;
		this.request = request;
		this.callBack = callBack;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Only the string returned by ResponseHelper reaches the caller, never the raw body.
		String result = ResponseHelper.parseResponse(request.getMethod(),responseInfo.result);
		this.callBack.onSuccess(result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		this.callBack.onFailure();
		ToastUtils.show(owner.getActivity(), R.string.network_exception);
	}
}
