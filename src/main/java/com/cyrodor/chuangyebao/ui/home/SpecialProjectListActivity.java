/*
 * Shows the project list for one special topic, opened with a topic id and an optional splash flag
 * in the intent extras. Setup inflates a header whose picture is scaled to the screen width. It
 * then sends list taps to the project detail screen and the top-right icon to project search.
 * Leaving by the back button or the back key goes through clickReback. When the screen was
 * launched from the splash, that method first opens the main tab host, then finishes the screen
 * through AppManager.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ProjectSearchActivity;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.utils.ScreenUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SpecialProjectListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.top_title)
	TextView titleText;
	@ViewInject(R.id.img_share)
	ImageView searchIcon;
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;
	@ViewInject(R.id.listview)
	ListView projectListView;

	private View headerView;
	private ImageView headerPicView;
	private TextView headerDescriptionView;
	private TextView headerNameView;

	/**
	 * Read from the "spt_id" extra; it stays null when the intent carries no extras.
	 */
	private String specialTopicId;
	
	private int currentPage = 1;
	
	/**
	 * True only when the "isSplash" extra says so; it decides whether leaving opens the main tabs
	 * first.
	 */
	private boolean fromSplash;

	private List<ProjectItemInfo> projectList = new ArrayList<ProjectItemInfo>();

	private void initHeaderView() {
		headerView = getLayoutInflater().inflate(R.layout.activity_special_project_list_head, null);
		int width = ScreenUtils.getScreenWidth(SpecialProjectListActivity.this);
		// Header picture is full width with a 10:3 aspect ratio
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width / 10 * 3);
		headerPicView = (ImageView) headerView.findViewById(R.id.project_list_pic);
		headerDescriptionView = (TextView) headerView.findViewById(R.id.project_list_description);
		headerNameView = (TextView) headerView.findViewById(R.id.project_list_name);
		headerPicView.setLayoutParams(lp);
		// The header takes list position 0 and carries null data, so tapping it hands null to
		// onItemClick.
		projectListView.addHeaderView(headerView, null, true);
	}

	@Override
	public void initializationData() {
		super.initializationData();
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// getExtras() returns null for an intent with no extras; the exception is swallowed, and
		// the fields keep null and false.
		try {
			specialTopicId = getIntent().getExtras().getString("spt_id");
			fromSplash= getIntent().getExtras().getBoolean("isSplash",false);
		} catch (Exception e) {
		}
		initHeaderView();
		titleText.setText(R.string.special_detail);
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setImageResource(R.drawable.icon_search);
		projectListView.setOnItemClickListener(this);
		refreshView.setHeadRefresh(true);
		refreshView.setFooterRefresh(true);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_special_project_list);
	}

	@OnClick({ R.id.top_reback_btn })
	public void clickReback(View v) {
		// When launched from the splash, the main tab host is started before this screen closes,
		// so leaving lands there.
		if (fromSplash) {
			 startActivity(new Intent(SpecialProjectListActivity.this, TreasureTabHost.class));
		}
		AppManager.getInstance().finishActivity(mActivity);
	}

	@OnClick({ R.id.img_share })
	public void clickTopSearch(View v) {
		startActivity(new Intent(SpecialProjectListActivity.this, ProjectSearchActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProjectItemInfo projectItem = (ProjectItemInfo) parent.getItemAtPosition(position);
		// Null for the header row at position 0, so a header tap opens nothing.
		if (projectItem != null) {
			Intent i = new Intent(mActivity, ProjectDetailActivity.class);
			i.putExtra("TAG_PROJECT_INFO", projectItem);
			startActivity(i);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The view argument is unused, so null is accepted; the parent handler still runs
			// afterwards for every key, the back key included.
			clickReback(null);
		}
		return super.onKeyDown(keyCode, event);
	}

}
