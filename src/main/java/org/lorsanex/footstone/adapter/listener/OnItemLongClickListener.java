/*
 * Callback for a long press on a list item that returns whether the press was handled.
 */
package org.lorsanex.footstone.adapter.listener;

import android.view.View;

/**
 * 条目长按，position 为适配器中的位置（含头部），返回 true 表示已消费
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
