/*
 * Upload callback. It stores the parsed UploadImgInfo on the activity and signals the handler with
 * IMAGE_UPLOADED. A failed request, no network or an unusable response only hides the popup
 * progress bar.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.info.UploadImgInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 图片上传的应答：上传好的图片（地址、名字）交给 handler 插进编辑器；失败时收起提示框
 */
public class ImageUploadCallback extends RequestCallback {
	private final WritePostActivity activity;

	public ImageUploadCallback(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		WSData<UploadImgInfo> data = JSONUtils.fromJson(result, new TypeToken<WSData<UploadImgInfo>>() {
		});
		// A response that does not parse or has no data is handled as a failed request.
		if (data == null || data.getData() == null) {
			onFailure();
			return;
		}
		// Stored before the message is sent so the handler reads the new info.
		activity.uploadImgInfo = data.getData();
		activity.handler.sendEmptyMessage(WritePostHandler.IMAGE_UPLOADED);
	}

	@Override
	public void onNoNetwork() {
		// No network takes the same path as a failed request.
		onFailure();
	}

	@Override
	public void onFailure() {
		activity.setUIPopProgessBarVisible(View.GONE);
	}
}
