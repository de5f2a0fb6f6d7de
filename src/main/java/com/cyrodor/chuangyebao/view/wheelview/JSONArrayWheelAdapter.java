/*
 * Shows the "name" field of each JSON object in an array, one wheel row per element.
 */
package com.cyrodor.chuangyebao.view.wheelview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以 JSON 数组为数据的滚轮适配器，每项显示对象的 "name"。
 */
public class JSONArrayWheelAdapter implements WheelAdapter {
    private final JSONArray items;

    public JSONArrayWheelAdapter(JSONArray items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length();
    }

    @Override
    public String getItem(int index) {
        // optJSONObject returns null for an out-of-range index or a non-object element, and
        // optString turns a missing name into an empty string.
        JSONObject item = items.optJSONObject(index);
        return item == null ? null : item.optString("name");
    }
}
