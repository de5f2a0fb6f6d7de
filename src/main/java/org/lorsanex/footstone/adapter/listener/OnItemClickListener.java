/*
 * Callback for a click on a whole list item, with its adapter position.
 */
package org.lorsanex.footstone.adapter.listener;

import android.view.View;

/**
 * 条目点击，position 为适配器中的位置（含头部）
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
