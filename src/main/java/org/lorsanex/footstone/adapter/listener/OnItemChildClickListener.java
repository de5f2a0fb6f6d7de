/*
 * Callback for a click on a child view registered through ViewHolderHelper.
 */
package org.lorsanex.footstone.adapter.listener;

import android.view.View;

/**
 * 条目子控件点击，position 为所在条目在适配器中的位置（含头部）
 */
public interface OnItemChildClickListener {
    void onItemChildClick(View childView, int position);
}
