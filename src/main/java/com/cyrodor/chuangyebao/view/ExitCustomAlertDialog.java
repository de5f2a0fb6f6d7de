/*
 * Builds and shows a confirmation dialog whose message is picked by an integer type and which back
 * cannot cancel. Callers wire the confirm and cancel views through the setters and close it with
 * dismiss.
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

public class ExitCustomAlertDialog {

	Context context;
	TextView tv_tip_content;
	TextView ok;
	TextView no;
	AlertDialog ad;

	public ExitCustomAlertDialog(Context context, int type) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// Shown before setContentView so the custom tip layout takes over the AlertDialog window.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_tip);
		tv_tip_content = (TextView) window.findViewById(R.id.tv_tip_content);
		ok = (TextView) window.findViewById(R.id.ok);
		no = (TextView) window.findViewById(R.id.no);
		// Type 1 shows the quit prompt and 2 the cancel-collection prompt; other values keep the
		// layout's own text.
		if (type == 1) {
			tv_tip_content.setText(R.string.to_quit);
		} else if (type == 2) {
			tv_tip_content.setText(R.string.to_cancel_collection);
		}
		ad.setCancelable(false);
		// The search key is consumed; back is already kept from cancelling by
		// setCancelable(false).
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
