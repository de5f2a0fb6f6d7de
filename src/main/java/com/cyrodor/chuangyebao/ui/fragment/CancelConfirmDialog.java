/*
 * Dialog fragment that confirms a deletion. The item and a count travel in the fragment arguments,
 * so they survive recreation. The message names the item only when the count is 1. The positive
 * button passes the item to the hosting activity, which must implement ItemCancelListener or the
 * cast fails.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;

/**
 * 长按列表的一项时确认删除；确定后交给页面（须实现 ItemCancelListener）删掉它
 */
public class CancelConfirmDialog extends DialogFragment {
    private static final String ITEM = "ITEM";

    /**
     * @param count 要删除的项数，用于提示
     */
    public static CancelConfirmDialog newInstance(ProjectItemInfo item, int count) {
        CancelConfirmDialog dialog = new CancelConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable(ITEM, item);
        // Only the count's equality with 1 is used, to pick between the named and the generic
        // message.
        args.putInt("count", count);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item is read before the message is built because the single-item message needs its
        // project name.
        final ProjectItemInfo item = (ProjectItemInfo) getArguments().getSerializable(ITEM);
        // Any count other than 1, including 0 or a negative number, shows the generic message.
        String message = getArguments().getInt("count") == 1 ? "确定删除“" + item.getProject_name() + "”吗？"
                : "确定删除选中的项目吗？";
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ItemCancelListener) getActivity()).removeItem(item);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
