/*
 * Sets up the screen for updating the user's industries of interest: it sets the layout, titles
 * the page and shows a submit button in the top bar. The injected title and button views are used
 * in initializationLayout, so the layout from setBaseContentView must be in place by then.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.BaseActivity;

/**
 * 添加感兴趣的行业
 */
public class AddInterestActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.btn_commint)
	TextView commitButton;
	@Override
	public void initializationData() {
		super.initializationData();
	}
	
	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_add_interest);
	}
	
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		titleView.setText(R.string.update_interest_industry);
		// The submit button is made visible and relabeled only here, so other screens sharing this
		// top-bar layout are unaffected.
		commitButton.setVisibility(View.VISIBLE);
		commitButton.setText(R.string.submit);
	}
}
