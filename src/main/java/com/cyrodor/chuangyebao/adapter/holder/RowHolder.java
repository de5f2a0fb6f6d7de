/*
 * Looks up the six controls of one item_old_list row once, so adapters can reuse them whenever the
 * row is recycled.
 */
package com.cyrodor.chuangyebao.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;

/**
 * 旧页面列表一行（item_old_list）的控件
 */
public class RowHolder {
    public final CheckBox check;
    public final ImageView icon;
    public final TextView title;
    public final TextView content;
    public final TextView time;
    public final Button action;

    /**
     * The row must be inflated from a layout that has these ids; findViewById returns null for any
     * id that is missing.
     */
    public RowHolder(View row) {
        check = (CheckBox) row.findViewById(R.id.old_item_check);
        icon = (ImageView) row.findViewById(R.id.old_item_icon);
        title = (TextView) row.findViewById(R.id.old_item_title);
        content = (TextView) row.findViewById(R.id.old_item_content);
        time = (TextView) row.findViewById(R.id.old_item_time);
        action = (Button) row.findViewById(R.id.old_item_action);
    }

    /** 编辑状态显示勾选框，checked 为是否选中 */
    public void showCheck(boolean editing, boolean checked) {
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The checked state is set even when the box is hidden, so a recycled row does not carry
        // the previous item's tick.
        check.setChecked(checked);
    }
}
