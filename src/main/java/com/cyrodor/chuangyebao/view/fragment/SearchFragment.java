/*
 * Holds a search-results list whose scope and keyword come from the fragment arguments, or from
 * saved state after recreation, under keys p0 and p1. initPresenter binds the presenter and
 * searches right away when a keyword is already known. Later calls to search() post a bus event
 * every time, but re-query the presenter only when the keyword differs from the stored one.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyrodor.chuangyebao.contract.SearchResultContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * 搜索结果
 */
public class SearchFragment extends BaseRecyclerFragment<SearchResultContract.SearchPresenter> implements SearchResultContract.SearchView {

    /**
     * Defaults to "all" when neither arguments nor saved state carry a scope.
     */
    private String searchScope;
    private String keyword;

    public static SearchFragment newInstance(Object... args) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Saved state is preferred once it exists, so a keyword changed through search() survives
        // recreation instead of reverting to the original argument.
        if (savedInstanceState == null) {
            searchScope = getArguments().getString("p0", "all");
            keyword = getArguments().getString("p1", null);
        } else {
            searchScope = savedInstanceState.getString("p0", "all");
            keyword = savedInstanceState.getString("p1", null);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);

        // A null or empty keyword binds the presenter without querying, leaving the first search
        // to search().
        if (!TextUtils.isEmpty(keyword)) {
            mPresenter.search(keyword, searchScope);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in initView, so the restored values replace the
        // arguments.
        outState.putString("p0", searchScope);
        outState.putString("p1", keyword);
        super.onSaveInstanceState(outState);
    }

    public void search(String keyword) {
        Logger.e("rxSearchDo:" + keyword);
        // Posted on every call, before the duplicate check, so listeners are notified even when
        // the same keyword is searched again.
        RxBus.get().post("/search/search/cpc", "true");

        //搜索
        if (null == this.keyword || !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            if (mPresenter != null) {
                mPresenter.search(keyword, searchScope);
            }
        }
    }


}
