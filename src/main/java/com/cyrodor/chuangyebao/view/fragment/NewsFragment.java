/*
 * Shows a news article list with a hint bar above it, for a category taken from arguments or saved
 * state (-1 when absent). Each "UserRefreshArticle" bus event raises a counter kept in shared
 * preferences. For negative categories, a clickable tip appears once that counter reaches 3.
 * Clicking the tip hides it and starts a pull-to-refresh. Non-clickable tips hide themselves after
 * two seconds through the stored hideTip runnable.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.contract.NewsContract;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 资讯
 */
public class NewsFragment extends BaseRefreshFragment<NewsContract.NewsListPresenter> implements NewsContract.NewsListView {
    private TextView hintView;
    private int category;
    /**
     * Holds the pending auto-hide task so a later showTip can cancel it.
     */
    private Runnable hideTip;

    public static NewsFragment newInstance(Object... params) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        if (savedInstanceState == null) {
            // The -1 default is the main news feed in getPageName and also passes the
            // negative-category check in refreshData.
            category = getArguments().getInt("p0", -1);
        } else {
            category = savedInstanceState.getInt("p0", -1);
        }

        // showTip dereferences hintView, so the lookup must happen before any tip is shown.
        hintView = (TextView) getView(R.id.common_refresh_hint);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_refresh_hint:
                // A null tip hides the bar before the refresh starts.
                showTip(null, false);
                refreshLayout.autoRefresh();
                break;
        }
    }

    @Subscribe(tags = {@Tag("UserRefreshArticle")}, thread = ThreadMode.MAIN_THREAD)
    public void refreshData(String data) {
        // Only negative categories count new articles; user-page lists return at once.
        if (category >= 0) return;
        // The counter is stored under the event's tag name, so it outlives this instance. A stored
        // 2 becomes 3 and shows "有3条新资讯，点击刷新".
        int num = SharedUtils.getInt("UserRefreshArticle", 0) + 1;
        SharedUtils.put("UserRefreshArticle", num);
        if (num >= 3) {
            showTip("有" + num + "条新资讯，点击刷新", true);
        }
    }

    /**
     * 点击tab回到顶部
     */
    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String data) {
        if (mPresenter != null) {
            // Only the payload "1" scrolls, and only once a presenter exists.
            if (data.equals("1")) scrollToTop();
        }
    }

    @Override
    public String getPageName() {
        // Three category values have named pages; any other value falls through to the
        // user-homepage article name.
        if (category == -1)
            return "资讯";
        else if (category == -2)
            return "创业故事_文章";
        else if (category == 1234567)
            return "创业万里行_文章";
        return "文章（用户主页）";
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_hint_recycler_refresh;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public int getCategoryId() {
        return category;
    }

    @Override
    public void showTip(String tip, boolean canClick) {
        // Cancelling first stops an older two-second timer from hiding a newer tip.
        hintView.removeCallbacks(hideTip);
        if (TextUtils.isEmpty(tip)) {
            hintView.setVisibility(View.GONE);
        } else {
            // Clickable tips get the click listener and an icon and stay visible until clicked or
            // replaced. Other tips clear both and hide after 2000 ms.
            if (canClick) {
                hintView.setOnClickListener(this);
                Drawable drawable = getResources().getDrawable(R.drawable.refresh_tips);
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // minimum dimensions.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                hintView.setCompoundDrawables(drawable, null, null, null);
            } else {
                hintView.setOnClickListener(null);
                hintView.setCompoundDrawables(null, null, null, null);
                hintView.postDelayed(hideTip = new Runnable() {
                    @Override
                    public void run() {
                        hintView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
            hintView.setText(tip);
            hintView.setVisibility(View.VISIBLE);
        }
    }

}
