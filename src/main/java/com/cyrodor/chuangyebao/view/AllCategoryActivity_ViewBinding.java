/*
 * Binds AllCategoryActivity's three view fields to views found by id in source, failing if any is
 * missing or of the wrong type; unbind clears the fields and can run only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AllCategoryActivity_ViewBinding implements Unbinder {
    private AllCategoryActivity target;

    public AllCategoryActivity_ViewBinding(AllCategoryActivity target, View source) {
        this.target = target;

        target.ab1Ll = Utils.findRequiredViewAsType(source, R.id.abl_ll, "field 'ab1Ll'", LinearLayout.class);
        target.categoryTypesRv = Utils.findRequiredViewAsType(source, R.id.category_types_rv, "field 'categoryTypesRv'", RecyclerView.class);
        target.categoryListRv = Utils.findRequiredViewAsType(source, R.id.category_list_rv, "field 'categoryListRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AllCategoryActivity target = this.target;
        // A repeated unbind throws here; this.target is nulled before the fields so the binding
        // drops its reference to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ab1Ll = null;
        target.categoryTypesRv = null;
        target.categoryListRv = null;
    }
}
