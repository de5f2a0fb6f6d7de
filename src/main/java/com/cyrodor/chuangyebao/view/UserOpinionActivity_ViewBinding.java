/*
 * Connects UserOpinionActivity's input field and counter label to views found by id under the root
 * view, and nulls them on unbind. A missing id or wrong view type makes the constructor throw with
 * the field named. unbind clears the stored target first, so a second call throws.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.DrawableEditText;

public class UserOpinionActivity_ViewBinding implements Unbinder {
    private UserOpinionActivity target;

    public UserOpinionActivity_ViewBinding(UserOpinionActivity target, View source) {
        this.target = target;

        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", DrawableEditText.class);
        target.tvRemainNum = Utils.findRequiredViewAsType(source, R.id.tv_remain_num, "field 'tvRemainNum'", TextView.class);
    }

    @Override
    public void unbind() {
        UserOpinionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etInput = null;
        target.tvRemainNum = null;
    }
}
