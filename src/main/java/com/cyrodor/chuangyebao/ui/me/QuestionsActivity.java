/*
 * Shows the user's questions in a sliding tab view, one QuestionListFragment per title in the
 * put_questions_tab array. initView only styles the tab view. loadData clears the application-wide
 * question refresh flag and then builds the tabs.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.QuestionListFragment;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import java.util.Arrays;
import java.util.List;

/**
 * 问答列表页面
 *
 */
public class QuestionsActivity extends BaseActivity {
    @ViewInject(R.id.top_title)
    TextView titleView;
    @ViewInject(R.id.mAbSlidingTabView)
    AbSlidingTabView tabView;

    private int tabIndex = 0;

    /**
     * Titles are compared with three string resources: all questions get filter "", adopted "1"
     * and to-be-adopted "0"; a title that matches none is added with a null fragment.
     */
    private void loadTabs() {
        List<String> tabs = Arrays.asList(getResources().getStringArray(
                R.array.put_questions_tab));

        QuestionListFragment fragment = null;
        for (int i = 0, len = tabs.size(); i < len; i++) {
            fragment = null;
            if (tabs.get(i).equals(getString(R.string.all_put_questions))) {
                fragment = QuestionListFragment.newInstance("");
            } else if (tabs.get(i).equals(getString(R.string.has_adopted))) {
                fragment = QuestionListFragment.newInstance("1");
            } else if (tabs.get(i).equals(getString(R.string.to_adopted))) {
                fragment = QuestionListFragment.newInstance("0");
            }
            tabView.addItemView(tabs.get(i), fragment);
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_questions);
    }

    @Override
    public void loadData() {
        super.loadData();

        // 将刷新开关复位
        BaseApplication.setRefreshQuestion(false);
        // Tabs are built here rather than in initView, so they are added whenever loadData runs,
        // after the flag reset.
        loadTabs();
    }

    @Override
    public void initView() {
        super.initView();

        titleView.setText(R.string.my_questions);
        // ARGB ints: opaque black tab text and opaque red for the selected tab.
        tabView.setTabTextColor(0xFF000000);
        tabView.setTabSelectColor(0xFFFF0000);
        tabView.getViewPager().setEnabled(true);
        tabView.setTabBackgroundResource(R.drawable.tab_bg);
        tabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
    }
}
