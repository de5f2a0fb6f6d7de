/*
 * Builds and immediately shows a confirmation dialog with a title, a message and two buttons,
 * where an integer type picks the texts. Back cannot cancel it. Callers attach click handlers to
 * the confirm and cancel views and close it through dismiss; the class itself does nothing on a
 * click.
 */
package com.cyrodor.chuangyebao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;

public class CustomDeleteDialog {
	private TextView ok;
	private TextView no;
	private Context context;
	private AlertDialog ad;
	private TextView tv_tip_content;
	private TextView tv_tip_title;

	private int type;

	public CustomDeleteDialog(Context context, int type) {
		this.context = context;
		this.type = type;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its content view is replaced, so the custom layout takes over
		// the AlertDialog window; the findViewById lookups below depend on that layout being in
		// place.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_tip_two);
		tv_tip_content = (TextView) window.findViewById(R.id.tv_tip_content);
		tv_tip_title = (TextView) window.findViewById(R.id.tv_tip_title);
		ok = (TextView) window.findViewById(R.id.ok);
		no = (TextView) window.findViewById(R.id.no);
		// Type 1 shows the delete texts, 2 remove one user from the blacklist, 3 remove all users
		// from the blacklist, and 4 add to the blacklist; any other value keeps whatever text the
		// layout defines.
		if (type == 1) {
			tv_tip_title.setText("删除");
			tv_tip_content.setText("是否确认删除？");
			ok.setText("删除");
		} else if (type == 2) {
			tv_tip_title.setText("移除黑名单");
			tv_tip_content.setText("是否将该用户移出黑名单？");
			ok.setText("移出");
		}else if (type == 3) {
			tv_tip_title.setText("全部移除黑名单");
			tv_tip_content.setText("是否将全部用户移出黑名单？");
			ok.setText("移出");
		}else if (type == 4) {
			tv_tip_title.setText("加入黑名单");
			tv_tip_content.setText("是否确认加入黑名单？");
			ok.setText("拉黑");
		}
		ad.setCancelable(false);
		// The search key is consumed so it has no effect while the dialog is up; every other key
		// falls through to default handling.
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	public void dismiss() {
		ad.dismiss();
	}

	public void setNegativeButton(View.OnClickListener listener) {
		no.setOnClickListener(listener);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		ok.setOnClickListener(listener);
	}
}
