/*
 * Connects ManuscriptStypeActivity to its layout. The constructor looks up the tab strip and the
 * view pager in the given root view and stores them in the activity's fields, and unbind clears
 * those fields so the activity no longer holds the views.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.SuperTabLayout;

public class ManuscriptStypeActivity_ViewBinding implements Unbinder {

	private ManuscriptStypeActivity target;

	public ManuscriptStypeActivity_ViewBinding(ManuscriptStypeActivity target, View source) {
		this.target = target;

		target.manuscriptTab = Utils.findRequiredViewAsType(source, R.id.manuscript_tab, "field 'manuscriptTab'", SuperTabLayout.class);
		target.manuscriptViewPager = Utils.findRequiredViewAsType(source, R.id.manuscript_viewpager, "field 'manuscriptViewPager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		ManuscriptStypeActivity target = this.target;
		// A second call to unbind fails here.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.manuscriptTab = null;
		target.manuscriptViewPager = null;
	}
}
