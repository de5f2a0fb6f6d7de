/*
 * Parses the hot-keyword response into a list of KeyWordInfo and passes it to
 * ProjectSearchActivity.showHotKeywords.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.info.KeyWordInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 热门关键词的应答：一个词一个按钮加到热门搜索里
 */
public class HotKeywordsCallback extends RequestCallback {
	private final ProjectSearchActivity activity;

	public HotKeywordsCallback(ProjectSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		// The anonymous TypeToken keeps the generic type so Gson can build
		// WSListData<KeyWordInfo>.
		WSListData<KeyWordInfo> data = JSONUtils.fromJson(result, new TypeToken<WSListData<KeyWordInfo>>() {
		});
		// A null result or a missing data list skips display, so the hot keywords stay as they
		// were.
		if (data != null && data.getData() != null) {
			ProjectSearchActivity.showHotKeywords(activity, data.getData());
		}
	}
}
