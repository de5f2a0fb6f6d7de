/*
 * Presents one single-choice list for the kind of value given by the "type" extra, preselects the
 * entry equal to the "context" extra, and returns the chosen text as "optContext" with RESULT_OK
 * when the confirm button is pressed. initData picks the string array and the title, wraps the
 * strings in an OptionListAdapter and sets the starting position. onItemClick moves that position,
 * and getSelectedItem reads it back at submit time. The adapter's selected position is the only
 * selection state, and all three share it.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.OptionListAdapter;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：选项选择界面，包括：投资行业、投资预算、开店条件、投资经验、性别选择。
 * 
 */
public class InterestInTheIndustryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.btn_commint)
	Button commitButton;
	@ViewInject(R.id.interest_in_the_industry_listview)
	ListView listView;

	/**
	 * Kind of list to show, read from the "type" extra: 0 to 4 match the cases in initData, and
	 * the value is -1 when the extra is absent.
	 */
	private int type;

	@OnClick({ R.id.btn_commint })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commint:
			Intent i = new Intent();
			// This is null when nothing is selected, so the caller then gets no text for
			// "optContext".
			i.putExtra("optContext", getSelectedItem());
			setResult(RESULT_OK, i);
			AppManager.getInstance().finishActivity(activity);
			break;
		}
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_interest_in_the_industry);
	}

	@Override
	public void initData() {
		super.initData();
		type = getIntent().getIntExtra("type", -1);
		String[] names;
		List<String> list = new ArrayList<String>();
		// Each case fills list and sets the adapter, and the lines after the switch read that
		// adapter back, so a type outside 0 to 4 leaves no adapter for them.
		switch (type) {
		case 0: // 投资行业
			names = getResources().getStringArray(R.array.amoy_classify_names);
			// The industry list starts with the "no industry" option, so every array entry moves
			// down one place and the first array entry sits at position 1.
			list.add(getString(R.string.no_industry));
			for (int i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
			listView.setAdapter(new OptionListAdapter(activity, list));
			titleView.setText(R.string.interest_industry);
			break;
		case 1: // 投资预算
			names = getResources().getStringArray(R.array.array_investment_money);
			for (int i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
			listView.setAdapter(new OptionListAdapter(activity, list));
			titleView.setText(R.string.investment_budget);
			break;
		case 2: // 开店条件
			names = getResources().getStringArray(R.array.has_names);
			for (int i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
			listView.setAdapter(new OptionListAdapter(activity, list));
			titleView.setText(R.string.store_condition);
			break;
		case 3: // 投资经验
			// Investment experience reuses the same have/not-have array as store condition; only
			// the title differs.
			names = getResources().getStringArray(R.array.has_names);
			for (int i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
			listView.setAdapter(new OptionListAdapter(activity, list));
			titleView.setText(R.string.investment_experience);
			break;
		case 4: // 性别
			names = getResources().getStringArray(R.array.gender_names);
			for (int i = 0; i < names.length; i++) {
				list.add(names[i]);
			}
			listView.setAdapter(new OptionListAdapter(activity, list));
			titleView.setText(R.string.gender);
			break;
		}

		String context = getIntent().getStringExtra("context");
		// 根据传递过来的context，设置默认被勾中的记录
		int index = indexOfItem(list, context);
		OptionListAdapter adapter = (OptionListAdapter) listView.getAdapter();
		adapter.setSelectedPosition(index);
	}

	/**
	 * 获取原来指定的item在列表中的位置
	 * 
	 * @param list
	 * @param str
	 * @return 位置，找不到时为-1
	 */
	private int indexOfItem(List<String> list, String str) {
		if (list == null || str == null) {
			return -1;
		}
		// The first match is returned, so if the array held duplicate texts the earlier position
		// would win.
		for (int i = 0; i < list.size(); i++) {
			String temp = list.get(i);
			if (str.equals(temp)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void initView() {
		super.initView();
		commitButton.setVisibility(View.VISIBLE);
		commitButton.setText(R.string.confirm);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 获取选择了的数据项
	 * 
	 * @return 选中的数据项，未选择时为null
	 */
	private String getSelectedItem() {
		OptionListAdapter adapter = (OptionListAdapter) listView.getAdapter();
		if (adapter.getSelectedPosition() != -1) {
			// The position indexes the same list built in initData, so the returned text is always
			// one of the shown strings.
			return (String) adapter.getItem(adapter.getSelectedPosition());
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OptionListAdapter adapter = (OptionListAdapter) parent.getAdapter();

		// This only records the position; nothing is returned until the confirm button is pressed.
		adapter.setSelectedPosition(position);
	}
}
