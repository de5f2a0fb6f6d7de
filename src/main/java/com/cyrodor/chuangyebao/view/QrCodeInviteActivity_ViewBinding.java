/*
 * Binds the QR invite screen's views into a QrCodeInviteActivity. The constructor looks up the QR
 * image and the two count text views by ID and stores them in the activity's fields, then sends
 * taps on shape_view to the activity's onClick. unbind clears those fields and the listener, and
 * it may run only once per binding.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class QrCodeInviteActivity_ViewBinding implements Unbinder {
	private QrCodeInviteActivity target;

	/**
	 * Holds the tapped view only so that unbind can remove its listener.
	 */
	private View shapeView;

	public QrCodeInviteActivity_ViewBinding(final QrCodeInviteActivity target, View source) {
		this.target = target;

		View view;
		target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.qr_code_iv, "field 'qrCodeIv'", ImageView.class);
		target.integralTv = Utils.findRequiredViewAsType(source, R.id.integral_num_tv, "field 'integralTv'", TextView.class);
		target.experienceTv = Utils.findRequiredViewAsType(source, R.id.experience_num_tv, "field 'experienceTv'", TextView.class);
		view = Utils.findRequiredView(source, R.id.shape_view, "method 'onClick'");
		shapeView = view;
		// DebouncingOnClickListener ignores further clicks until the re-enable posted after the
		// previous click has run.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		QrCodeInviteActivity target = this.target;
		// A second call throws here because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.qrCodeIv = null;
		target.integralTv = null;
		target.experienceTv = null;

		shapeView.setOnClickListener(null);
		shapeView = null;
	}
}
