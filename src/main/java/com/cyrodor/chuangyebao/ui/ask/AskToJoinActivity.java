/*
 * Question list screen with pull-to-refresh and load-more hooks, plus buttons that open search,
 * question posting, and a category picker started for a result. The categoryId returned by the
 * picker is kept in a field. setDataBundle turns a JSON page into HomeWenda rows and either
 * replaces the list or appends to it. Tapping a row opens the question detail screen with its
 * question_id. Pressing back twice within 800 ms finishes all activities and exits the process.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.QuestionAdapter;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.HomeWenda;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AskToJoinActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.ask_to_join_listview)
	CustomListView listView;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	
	/**
	 * Request code checked in onActivityResult to recognise the reply from the category picker.
	 */
	private final int REQUEST_CATEGORY_CHOICE_CODE = 1;
	private int currentPage=1;
	private List<HomeWenda> list = new ArrayList<HomeWenda>();
	/**
	 * Starts as an empty string, not null, so the equals call in onActivityResult works on the
	 * first result.
	 */
	private String categoryId = "";
	private QuestionAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves categoryId unchanged. A success result must carry extras with
		// "categoryId".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CATEGORY_CHOICE_CODE:
					String tempCategoryId = data.getExtras().getString("categoryId");
					if (!categoryId.equals(tempCategoryId)) {
						categoryId = tempCategoryId;
					}
			}
		}
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_ask_to_join);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		/* 下拉刷新 / 加载更多 */
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}
	/**设置数据信息
	 * @param responsePageInfo JSON 数据
	 * @param flag 1 刷新，其他 加载更多*/
	private void setDataBundle(String responsePageInfo, int flag) {
		// The TypeToken keeps the generic element type, so the JSON data array is parsed into
		// HomeWenda objects.
		WSListData<HomeWenda> responseInfo = JSONUtils
				.fromJson(responsePageInfo, new TypeToken<WSListData<HomeWenda>>() {
				});
		//刷新
		if (flag == 1) {
			// The same list object is cleared and refilled, then a new adapter is bound to it and
			// currentPage goes back to 1.
			list.clear();
			list.addAll(responseInfo.getData());
			currentPage = 1;
			adapter = new QuestionAdapter(mActivity, list);
			listView.setAdapter(adapter);
		} else {
			// On load-more, an empty page leaves the list unchanged and only shows the
			// no-more-data toast.
			if (responseInfo.getData().size() > 0) {
				list.addAll(responseInfo.getData());
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		// On the load-more branch this needs the adapter created by an earlier refresh call with
		// flag 1.
		adapter.notifyDataSetChanged();
	}

	/* 点击事件处理 */
	@OnClick({ R.id.layout_search, R.id.ask_category_choice_btn,
			R.id.ask_to_join_btn })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search: // 搜索
			startActivity(new Intent(mActivity, AskSearchActivity.class));
			break;
		case R.id.ask_category_choice_btn: // 分类选择
			// The picker's answer arrives in onActivityResult under REQUEST_CATEGORY_CHOICE_CODE.
			startActivityForResult(new Intent(mActivity, CategoryChoiceActivity.class), REQUEST_CATEGORY_CHOICE_CODE);
			break;
		case R.id.ask_to_join_btn: // 我要提问
			startActivity(new Intent(mActivity, PutQuestionActivity.class));
			break;
		}
	}

	/* itemclick */
	@OnItemClick({ R.id.ask_to_join_listview })
	public void btnOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.ask_to_join_listview :
			HomeWenda mHomeWenda = (HomeWenda) parent.getItemAtPosition(position);
			Intent mIntent = new Intent(mActivity, PutQuestionDetailsActivity.class);
			mIntent.putExtra("question_id",mHomeWenda.getQuestion_id());
			startActivity(mIntent);
			break;
		}
	}

	private long firstTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first back press always shows the exit toast and
			// records its time. A second press 500 ms later exits; one 900 ms later only shows the
			// toast again and restarts the window.
			if (secondTime - firstTime > 800) {
				ToastUtils.show(mActivity, getString(R.string.exit_app));
				firstTime = secondTime;
				return true;
			} else {
				AppManager.getInstance().finishAllActivity();
				System.exit(0);
			}
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initializationData() {
		super.initializationData();
	}
}
