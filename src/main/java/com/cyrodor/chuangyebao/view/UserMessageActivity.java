/*
 * Builds the message centre page in code: a row of five equal-width tabs, a coloured indicator
 * strip and a ViewPager that fills the rest. The presenter drives the pager. This activity turns
 * tab clicks into setCurrentItem calls, forwards page selections to presenter.selectTab, and
 * exposes the pager and indicator through getViewPager and getIndicator. initPresenter reads the
 * tabs array to check the starting tab, so initView must have run first. A bus subscription on
 * "LastOperateTip" reloads the chats.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.MessageContract;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 消息中心：五个消息页签。"p0" 是未读数 JSON（可为空），"p1" 是要打开的页签。
 */
public class UserMessageActivity extends ActionbarActivity<MessageContract.MessagePresenter>
        implements MessageContract.MessageView, ViewPager.OnPageChangeListener {

    // 精选、通知、私信、公告、订单，顺序与 MessagePresenter 的五个页面一致
    private static final String[] TAB_TITLES = {"精选", "通知", "私信", "公告", "订单"};

    private ViewPager viewPager;
    private View indicator;
    /**
     * One TextView per TAB_TITLES entry, in the same order, so an array index equals a page
     * position.
     */
    private TextView[] tabs;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // The page is built in initView, so no layout is inflated.
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Tab row, the sliding indicator under it, then the pager. The indicator sits in a
        // LinearLayout because the presenter sets its width through MarginLayoutParams.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(this);
        int tabPadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
        tabs = new TextView[TAB_TITLES.length];
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabs[i] = new TextView(this);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, tabPadding, 0, tabPadding);
            // Only the first tab starts in the theme colour, which matches the pager's default
            // page 0.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == 0 ? R.color.colorTheme : R.color.colorDark));
            tabs[i].setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly, one fifth to each tab.
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator = new View(this);
        indicator.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTheme));
        page.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dp_2)));
        viewPager = new ViewPager(this);
        // The pager is created in code, so it gets a generated id; ViewPager uses its id when it
        // saves state and hosts fragment pages.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left under the tabs and the
        // indicator.
        page.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        super.initView(savedInstanceState);
        setTitle(R.string.message_center);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // The tab to open comes as "p1"; the first tab is shown otherwise.
        Bundle extras = getIntent().getExtras();
        int tab = extras == null ? 0 : extras.getInt("p1", 0);
        // Out-of-range values, whether negative or 5 and above, are ignored, and 0 needs no call
        // because the pager already starts there. For example, p1=2 opens the third tab, while
        // p1=7 stays on the first.
        if (tab > 0 && tab < tabs.length) {
            viewPager.setCurrentItem(tab);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Matching is by reference, so a click on any view other than the five tabs leaves the
        // page unchanged.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are passed in TAB_TITLES order, which assumes at least five entries; a shorter
        // array would throw here.
        mPresenter.selectTab(position, tabs[0], tabs[1], tabs[2], tabs[3], tabs[4]);
    }

    /**
     * Scroll progress is ignored; only page selection is acted on.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    /** 私信从服务器存进数据库后再从库里读出来显示 */
    @Subscribe(tags = @Tag("LastOperateTip"), thread = ThreadMode.MAIN_THREAD)
    public void rxLastOperateTip(String tip) {
        // The tip text is not used. Any post on this tag just triggers loadLocalChats.
        mPresenter.loadLocalChats();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View getIndicator() {
        return indicator;
    }
}
