/*
 * Wires an AlipayWithdrawActivity to its inflated layout. The constructor looks up six required
 * views by id, checks their widget types and stores them in the activity's fields. It then
 * attaches a debounced click listener to the cancel container that forwards to the activity's
 * onClick. unbind undoes this once: it nulls the fields and detaches the listener.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AlipayWithdrawActivity_ViewBinding implements Unbinder {
    private AlipayWithdrawActivity target;

    /**
     * Kept only so unbind can remove the click listener; the cancel container has no field on the
     * activity.
     */
    private View cancelRlView;

    public AlipayWithdrawActivity_ViewBinding(AlipayWithdrawActivity target, View source) {
        this.target = target;

        target.cancelIv = Utils.findRequiredViewAsType(source, R.id.cancel_iv, "field 'cancelIv'", ImageView.class);
        target.etWithrawAmount = Utils.findRequiredViewAsType(source, R.id.et_withraw_amount, "field 'etWithrawAmount'", EditText.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        target.alipayAccountTv = Utils.findRequiredViewAsType(source, R.id.alipay_account_tv, "field 'alipayAccountTv'", TextView.class);
        target.alipayNameTv = Utils.findRequiredViewAsType(source, R.id.alipay_name_tv, "field 'alipayNameTv'", TextView.class);
        target.minDrawTv = Utils.findRequiredViewAsType(source, R.id.min_draw_tv, "field 'minDrawTv'", TextView.class);
        View view;
        // findRequiredView throws if cancel_rl is absent from source, and the description string
        // names what needed the view in that error.
        view = Utils.findRequiredView(source, R.id.cancel_rl, "method 'onClick'");
        cancelRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AlipayWithdrawActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelIv = null;
        target.etWithrawAmount = null;
        target.btnConfirm = null;
        target.alipayAccountTv = null;
        target.alipayNameTv = null;
        target.minDrawTv = null;

        cancelRlView.setOnClickListener(null);
        cancelRlView = null;
    }
}
