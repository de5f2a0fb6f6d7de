/*
 * Parses the child category list and replaces the filter list's adapter with one built from it.
 * The category label's current text is passed along to the new adapter. If parsing yields null,
 * the old adapter stays.
 */
package com.cyrodor.chuangyebao.ui.amoy;

import com.cyrodor.chuangyebao.adapter.ChildCategoryAdapter;
import com.cyrodor.chuangyebao.info.ChildCategoryInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 子分类的应答：筛选列表换成这个行业的子分类，当前所选的标红
 */
public class CategoryCallback extends RequestCallback {
	private final OpportunitiesActivity activity;

	public CategoryCallback(OpportunitiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		WSListData<ChildCategoryInfo> data = JSONUtils.fromJson(result, new TypeToken<WSListData<ChildCategoryInfo>>() {
		});
		if (data != null) {
			activity.filterList.setAdapter(new ChildCategoryAdapter(activity, data.getData(),
					activity.categoryText.getText().toString()));
		}
	}
}
