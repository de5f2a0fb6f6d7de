/*
 * Screen listing all categories. It sets its title and hands itself to the presenter. Through the
 * CategoryView getters it exposes its bound header layout and two RecyclerViews for the presenter
 * to fill. The back-to-top and empty-state callbacks do nothing here.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.CategoryContract;

public class AllCategoryActivity extends ActionbarActivity<CategoryContract.CategoryPresenter> implements CategoryContract.CategoryView {

    @BindView(R.id.abl_ll)
    LinearLayout ab1Ll;
    @BindView(R.id.category_types_rv)
    RecyclerView categoryTypesRv;
    @BindView(R.id.category_list_rv)
    RecyclerView categoryListRv;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup runs first, then the title is replaced with the all-category string.
        super.initView(savedInstanceState);
        setTitle(R.string.allCategory);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public LinearLayout getCategoryLayout() {
        return ab1Ll;
    }

    @Override
    public RecyclerView getTabRecycler() {
        return categoryTypesRv;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return categoryListRv;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_all_category;
    }

    /**
     * Both view callbacks below have empty bodies, so the presenter's requests have no visible
     * effect on this screen.
     */
    @Override
    public void showBackToTop(boolean show) {

    }

    @Override
    public void showEmpty(boolean isEmpty) {

    }
}
