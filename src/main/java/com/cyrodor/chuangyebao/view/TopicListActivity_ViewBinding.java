/*
 * Wires TopicListActivity's refresh view, list and search box from the inflated layout and sends
 * close-button clicks to onClick. unbind nulls those fields and detaches the click listener.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.DrawableEditText;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class TopicListActivity_ViewBinding implements Unbinder {
    private TopicListActivity target;

    private View closeView;

    public TopicListActivity_ViewBinding(final TopicListActivity target, View source) {
        this.target = target;

        View view;
        target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
        target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
        target.actionbarSearch = Utils.findRequiredViewAsType(source, R.id.actionbar_search, "field 'actionbarSearch'", DrawableEditText.class);
        // The close button has no field of its own, so only the listener and the closeView
        // reference are kept.
        view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
        closeView = view;
        // Debounced, so rapid repeat taps on close call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TopicListActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonRefresh = null;
        target.commonRecycler = null;
        target.actionbarSearch = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
