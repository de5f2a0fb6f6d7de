/*
 * Reads data.category and data.investment from the reply and fills the activity's two lists. A
 * missing data object throws JSONException, which is logged and leaves both lists unchanged.
 */
package com.cyrodor.chuangyebao.ui.find;

import com.cyrodor.chuangyebao.info.ChildCategoryInfo;
import com.cyrodor.chuangyebao.info.FilterInfo;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 筛选条件的应答：data.category 是当前行业的子分类（接在“全部分类”后面），data.investment 是投资金额档
 */
class ConditionCallback extends RequestCallback {
    final ProjectListActivity activity;

    ConditionCallback(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            List<ChildCategoryInfo> categories = parse(data.optJSONArray("category"),
                    new TypeToken<List<ChildCategoryInfo>>() {
                    });
            List<FilterInfo> filters = parse(data.optJSONArray("investment"), new TypeToken<List<FilterInfo>>() {
            });
            if (categories != null) {
                // Categories are appended without clearing, so each reply adds to what the list
                // already holds.
                activity.childCategories.addAll(categories);
            }
            // Investment filters are always cleared and then refilled, so a missing array leaves
            // that list empty.
            activity.filters.clear();
            if (filters != null) {
                activity.filters.addAll(filters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing array. Otherwise the array is turned back into text and parsed
     * with JSONUtils.
     */
    private static <T> List<T> parse(JSONArray array, TypeToken<List<T>> type) {
        return array == null ? null : JSONUtils.fromJson(array.toString(), type);
    }
}
