/*
 * Shows the ranked projects of one category. initView reads the category and builds a header view
 * that holds the top project and a small grid. initData posts "project.ranking" for that category,
 * and RankingCallback passes the result to bindData, which splits the projects by rank across the
 * header, the grid and the list. Taps on the grid or the list open ProjectDetailActivity, and the
 * header has its own click listener.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectGridAdapter;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class RankingsDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.top_title)
	TextView titleView;

	@ViewInject(R.id.rankings_details_listview)
	ListView detailsList;
	/**
	 * These views live in the inflated header layout, not in the activity layout, so they are
	 * found on that view in initView.
	 */
	private RelativeLayout headerLayout;
	private TextView headerTitle;
	private TextView headerMoney;
	private TextView headerContent;
	private RoundAngleImageView headerImage;
	private GridView secondaryGrid;
	private AmoyCategoryInfo category;

	/**
	 * The projects ranked second and third go into the grid, and those from fourth on go into the
	 * list. bindData only appends to these lists.
	 */
	private List<ProjectItemInfo> gridItems = new ArrayList<ProjectItemInfo>();
	private List<ProjectItemInfo> listItems = new ArrayList<ProjectItemInfo>();
	/**
	 * Stays null until bindHeader runs with the first project.
	 */
	ProjectItemInfo headerProject = null;

	@Override
	public void setupContentView() {
		setContentView(R.layout.activity_rankings_details);
	}

	@Override
	public void initData() {
		super.initData();

		// The loading view is shown and any earlier error view hidden before the request is sent.
		setLoadingVisibility(View.VISIBLE);
		setErrorVisibility(View.GONE);

		ApiRequest r = new ApiRequest("project.ranking");
		r.addParam("method", r.getMethod());
		// category is assigned in initView, so initView must run before this method.
		r.addParam("categoryid", category.getAmoyCategoryId());

		super.sendRequest(r, new RankingCallback(this));
	}

	// entry point for the callback class of this package
	static void bindData(RankingsDetailsActivity activity, List<ProjectItemInfo> projects) {
		activity.bindData(projects);
	}

	/**
	 * 绑定数据
	 */
	private void bindData(List<ProjectItemInfo> projects) {
		// Position decides placement. With five projects, p0 goes to the header, p1 and p2 to the
		// grid, and p3 and p4 to the list. An empty result leaves the header unbound and both
		// adapters empty.
		int size = projects.size();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				bindHeader(projects.get(i));
				continue;
			}
			if (i == 1 || i == 2) {
				gridItems.add(projects.get(i));
				continue;
			}
			listItems.add(projects.get(i));
		}
		// Both adapters are set only after the loop, so each sees its complete list.
		detailsList.setAdapter(new ProjectListAdapter(context, listItems));
		secondaryGrid.setAdapter(new ProjectGridAdapter(context, gridItems));
	}

	@Override
	public void initView() {
		super.initView();
		category = (AmoyCategoryInfo) getIntent().getExtras().getSerializable(
				"TAG_RANKING_INFO");
		// The screen title is the category name followed by a fixed suffix.
		titleView.setText(category.getAmoyCategoryName() + "榜");
		View view = View.inflate(context, R.layout.rankings_details_layout,
				null);
		headerLayout = (RelativeLayout) view
				.findViewById(R.id.rankings_details_one_relayout);
		headerTitle = (TextView) view
				.findViewById(R.id.rankings_details_one_title_tv);
		headerMoney = (TextView) view
				.findViewById(R.id.rankings_details_one_money_tv);
		headerContent = (TextView) view
				.findViewById(R.id.rankings_details_one_content_tv);
		headerImage = (RoundAngleImageView) view
				.findViewById(R.id.rankings_details_one_imageview);
		secondaryGrid = (GridView) view
				.findViewById(R.id.rankings_details_gridview);
		// The header scrolls with the list as its first row, which places the top project and the
		// grid above the remaining ranks.
		detailsList.addHeaderView(view);

		secondaryGrid.setOnItemClickListener(this);
		detailsList.setOnItemClickListener(this);
		headerLayout.setOnClickListener(new TopProjectClickListener(this));
	}

	/**
	 * Also records the project in headerProject so that the header's click listener has one to
	 * open.
	 */
	private void bindHeader(ProjectItemInfo projectInfo) {
		headerProject = projectInfo;
		ImageLoader.getInstance(this).display(headerImage, projectInfo.getLogo(),
				ImageOptions.getLogoOptions(context));
		String money = getString(R.string.investment,
				projectInfo.getInvestment());
		SpannableString spanStr = new SpannableString(money);
		// Only the characters from index 3 to the end of the formatted investment string are
		// colored; the first three keep the default color.
		spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.home_navigation_bar_color)), 3, money.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		headerMoney.setText(spanStr);
		headerTitle.setText(projectInfo.getProject_name());
		headerContent.setText(projectInfo.getSummary());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handles both the grid and the list and opens the tapped project under
		// "TAG_PROJECT_INFO".
		Intent intent = new Intent(context, ProjectDetailActivity.class);
		intent.putExtra("TAG_PROJECT_INFO",
				(ProjectItemInfo) parent.getItemAtPosition(position));
		startActivity(intent);
	}

}
