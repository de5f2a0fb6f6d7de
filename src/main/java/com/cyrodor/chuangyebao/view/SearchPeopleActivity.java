/*
 * Runs a people search. searchType comes from the launching intent and is kept across recreation
 * through saved state. When the search button is tapped, it is passed to the presenter together
 * with the typed text. The presenter is attached and its user list prepared before any search.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ExpertContract;

import java.util.LinkedHashMap;

import org.lorsanex.footstone.widget.DrawableEditText;

public class SearchPeopleActivity extends BaseRefreshActivity<ExpertContract.ExpertPresenter> implements ExpertContract.ExpertView {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    DrawableEditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;

    private int searchType;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A fresh start reads p0 from the intent, defaulting to 0; a recreated one reads the value
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            searchType = getIntent().getIntExtra("p0", 0);
        } else {
            searchType = savedInstanceState.getInt("p0");
        }
    }

    @Override
    public void initPresenter() {
        // The user list is set up as soon as the presenter is attached; a search fills it.
        mPresenter.initPresenter(this);
        mPresenter.initFriendList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", searchType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_search_people;
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onClick(View view) {
        // Taps that isCanClick rejects are dropped before the switch.
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.iv_back:
                exit();
                break;
            case R.id.tv_search:
                // Progress is shown before the request. The text is passed as typed, so an empty
                // box sends an empty string.
                showProgress();
                mPresenter.setSearchFilter(searchType, etSearch.getText().toString());
                break;
        }
    }

    @Override
    public void showSelectedUsers(LinkedHashMap<Integer, String> userMap) {

    }

    @Override
    public void showConfirm(String key, Object... args) {

    }

}
