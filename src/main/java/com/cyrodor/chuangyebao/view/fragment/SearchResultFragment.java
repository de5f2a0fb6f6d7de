/*
 * Search result list that keeps a keyword and a scope from arguments or saved state and asks the
 * search presenter to query with them; the scope defaults to "all" and the keyword to null. A
 * stored non-empty keyword is searched as soon as the presenter is initialised, and later calls to
 * search query again only when the keyword changes.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.SearchResultContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public class SearchResultFragment extends BaseRecyclerFragment<SearchResultContract.SearchResultPresenter> implements SearchResultContract.SearchResultView {
    private String keyword;
    private String scope;

    public static SearchResultFragment newInstance(Object... os) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(buildArguments(os));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (null == savedInstanceState) {
            scope = getArguments().getString("p0", "all");
            keyword = getArguments().getString("p1", null);
        } else {
            scope = savedInstanceState.getString("p0", "all");
            keyword = savedInstanceState.getString("p1", null);
        }
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
            if (!TextUtils.isEmpty(keyword)) mPresenter.search(keyword, scope);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", scope);
        outState.putString("p1", keyword);
        super.onSaveInstanceState(outState);
    }

    public void search(String keyword) {
        Logger.e("rxSearchDo:" + keyword);
        // The bus event is posted on every call, even when the keyword is unchanged and no new
        // query runs.
        RxBus.get().post("/search/search/cpc", "true");
        // Example: with "tea" stored, search("tea") sends no request, while search("coffee")
        // stores it and queries. Without a presenter the keyword is still stored, so a later
        // initPresenter searches with it.
        if (this.keyword == null || !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            if (mPresenter != null) mPresenter.search(keyword, scope);
        }
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }
}
