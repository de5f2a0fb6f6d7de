/*
 * Binds the six package-private view fields of UserSafeActivity from the recycler layout's root
 * view and clears them on unbind. Each lookup uses findRequiredViewAsType, which throws an
 * exception naming the field when an id is missing or the view has another type, so the layout
 * must contain all six ids. Because the fields are package-private, this class must stay in the
 * activity's package.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UserSafeActivity_ViewBinding implements Unbinder {
    private UserSafeActivity target;

    public UserSafeActivity_ViewBinding(UserSafeActivity target, View source) {
        this.target = target;

        target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
        target.commonNodataContent = Utils.findRequiredViewAsType(source, R.id.common_nodata_content, "field 'commonNodataContent'", TextView.class);
        target.commonNodataIcon = Utils.findRequiredViewAsType(source, R.id.common_nodata_icon, "field 'commonNodataIcon'", ImageView.class);
        target.commonNodataSubtitle = Utils.findRequiredViewAsType(source, R.id.common_nodata_subtitle, "field 'commonNodataSubtitle'", TextView.class);
        target.commonNodata = Utils.findRequiredViewAsType(source, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
        target.commonRecyclerLayout = Utils.findRequiredViewAsType(source, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field nulled before the six view fields are
        // cleared, so unbind works once and any repeated call throws IllegalStateException rather
        // than touching a released activity.
        UserSafeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.commonRecycler = null;
        target.commonNodataContent = null;
        target.commonNodataIcon = null;
        target.commonNodataSubtitle = null;
        target.commonNodata = null;
        target.commonRecyclerLayout = null;
    }
}
