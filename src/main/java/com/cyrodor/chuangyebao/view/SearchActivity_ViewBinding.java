/*
 * Binds SearchActivity's search box, history layout, result layout, tab layout, view pager and
 * suggestion list by ID into the activity's fields. Taps on the back and search buttons go through
 * debouncing listeners to onViewClicked, which tells them apart by ID. Each lookup throws with its
 * description if the ID is missing. unbind clears the six fields and both listeners, and it may
 * run only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.DrawableEditText;
import org.lorsanex.footstone.widget.SuperTabLayout;

public class SearchActivity_ViewBinding implements Unbinder {
	private SearchActivity target;

	/**
	 * The two button views have no activity field, so they are kept here only for unbind to remove
	 * their listeners.
	 */
	private View backView;
	private View searchButtonView;

	public SearchActivity_ViewBinding(final SearchActivity target, View source) {
		this.target = target;

		View view;
		target.srarchEdit = Utils.findRequiredViewAsType(source, R.id.srarch_edit, "field 'srarchEdit'", DrawableEditText.class);
		target.commonRecyclerLayout = Utils.findRequiredViewAsType(source, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
		target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", LinearLayout.class);
		target.searchChannel = Utils.findRequiredViewAsType(source, R.id.search_channel, "field 'searchChannel'", SuperTabLayout.class);
		target.searchViewpager = Utils.findRequiredViewAsType(source, R.id.search_viewpager, "field 'searchViewpager'", ViewPager.class);
		target.cpcRecycler = Utils.findRequiredViewAsType(source, R.id.cpc_recycler, "field 'cpcRecycler'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.srarch_back, "method 'onViewClicked'");
		backView = view;
		// DebouncingOnClickListener ignores further clicks until the re-enable posted after the
		// previous click has run.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.search_button, "method 'onViewClicked'");
		searchButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		SearchActivity target = this.target;
		// A second call throws because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.srarchEdit = null;
		target.commonRecyclerLayout = null;
		target.searchResult = null;
		target.searchChannel = null;
		target.searchViewpager = null;
		target.cpcRecycler = null;

		backView.setOnClickListener(null);
		backView = null;
		searchButtonView.setOnClickListener(null);
		searchButtonView = null;
	}
}
