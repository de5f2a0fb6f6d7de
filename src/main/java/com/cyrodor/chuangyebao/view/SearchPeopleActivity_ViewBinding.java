/*
 * Binds SearchPeopleActivity's back icon, search box and search button to its fields, and routes
 * clicks on the icon and the button to onClick. unbind reverses this exactly once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.DrawableEditText;

public class SearchPeopleActivity_ViewBinding implements Unbinder {
    private SearchPeopleActivity target;

    /**
     * Kept so that unbind can detach the listeners even after the activity's fields are cleared.
     */
    private View ivBackView;
    private View tvSearchView;

    public SearchPeopleActivity_ViewBinding(final SearchPeopleActivity target, View source) {
        this.target = target;

        View view;
        // A missing view raises IllegalStateException carrying the quoted description, so the
        // layout ids and the fields must stay in step.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Rapid repeated clicks are filtered out before onClick sees them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", DrawableEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onClick'");
        target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchPeopleActivity target = this.target;
        // Calling unbind twice throws; clearing target first drops this object's reference to the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.etSearch = null;
        target.tvSearch = null;

        // Removing the listeners drops the anonymous classes' reference to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
    }
}
