/*
 * Shows an article list in a pull-to-refresh screen with a hint bar above it, keyed by an int type
 * read from argument "p0" and kept across state saves. The type picks the stat page name and
 * whether stats are on, and is handed to the presenter as the channel id through getChannelId.
 * RxBus events drive the rest. For negative types, each "UserRefreshArticle" event bumps a stored
 * counter and, from the third event on, shows a tappable hint that refreshes the list when tapped.
 * A tab-tap event scrolls the list back to the top.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.NewsListContract;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

public class ArticleFragment extends RefreshFragment<NewsListContract.NewsListPresenter> implements NewsListContract.NewsListView {
    private TextView hintView;
    private int type;
    private Runnable hideHintTask;

    public static ArticleFragment newInstance(Object... args) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle bundle) {
        super.initView(view, bundle);
        if (bundle == null) {
            // -1 is used when the argument is absent, which makes this the main news feed for
            // stats and page naming.
            type = getArguments().getInt("p0", -1);
        } else {
            type = bundle.getInt("p0", -1);
        }
        hintView = getView(R.id.common_refresh_hint);
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) mPresenter.initPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_hint_recycler_refresh;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that initView reads, so a recreated fragment keeps its type.
        outState.putInt("p0", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.common_refresh_hint) {
            // An empty tip makes showTip cancel any pending hide and set the hint GONE before the
            // refresh starts.
            showTip(null, false);
            refreshView.autoRefresh();
        }
    }

    @Subscribe(tags = {@Tag("UserRefreshArticle")}, thread = ThreadMode.MAIN_THREAD)
    public void refreshData(final String data) {
        if (type < 0) {
            // The count is kept in shared preferences, so it survives relaunches, and nothing in
            // this class resets it; e.g. a stored 2 becomes 3 and the hint reads 有3条新资讯，点击刷新.
            int num = SharedUtils.getInt("UserRefreshArticle", 0) + 1;
            SharedUtils.put("UserRefreshArticle", num);
            if (num >= 3) showTip("有" + num + "条新资讯，点击刷新", true);
        }
    }

    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String position) {
        // Only the tab whose index string is "1" scrolls this list.
        if (mPresenter != null && position.equals("1")) {
            scrollToTop();
        }
    }

    @Override
    public boolean isStatEnabled() {
        return type == -1;
    }

    @Override
    public String getPageName() {
        if (type == -1) return "资讯";
        else if (type == -2) return "创业故事_文章";
        else if (type == 1234567) return "创业万里行_文章";
        else return "文章（用户主页）";
    }

    @Override
    public int getChannelId() {
        return type;
    }

    @Override
    public void showTip(String tip, final boolean dismiss) {
        // Cancels an earlier two-second hide so it cannot hide a tip shown after it.
        if (hideHintTask != null) hintView.removeCallbacks(hideHintTask);
        if (TextUtils.isEmpty(tip)) {
            hintView.setVisibility(View.GONE);
        } else {
            // dismiss true gives a tappable hint with a refresh icon that stays until tapped;
            // false gives a plain hint that hides itself after 2000 ms.
            if (dismiss) {
                hintView.setOnClickListener(this);
                Drawable drawable = getResources().getDrawable(R.drawable.refresh_tips);
                // setCompoundDrawables uses the drawable's bounds, so without them the icon would
                // draw with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                hintView.setCompoundDrawables(drawable, null, null, null);
            } else {
                hintView.setOnClickListener(null);
                hintView.setCompoundDrawables(null, null, null, null);
                hintView.postDelayed(hideHintTask = new Runnable() {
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
