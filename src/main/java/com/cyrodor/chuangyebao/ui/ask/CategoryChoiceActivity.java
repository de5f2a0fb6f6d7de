/*
 * Category picker screen that inflates its layout and sets the title text. When its data is
 * initialised it shows the loading state and hides the no-network view.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.ExpandableLayoutListView;

public class CategoryChoiceActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	TextView tvTitle;
	@ViewInject(R.id.category_choice_listview)
	ExpandableLayoutListView categoryChoiceListView;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_category_choice);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvTitle.setText(R.string.title_category_choice);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		setUILoadingBegin(View.VISIBLE);
		setUINoNetwork(View.GONE);
	}
}
