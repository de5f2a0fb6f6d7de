/*
 * Shows a refreshable list titled with a category name. The category arrives as JSON under key p0
 * and is parsed with fastjson into ShopCategoryBean. Its name becomes the title, and the presenter
 * reads its type through getListType.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ShopCategoryBean;
import com.cyrodor.chuangyebao.presenter.ShipRemindContract;

public class ShopOrderListActivity extends BaseRefreshActivity<ShipRemindContract.ShipRemindPresenter> implements ShipRemindContract.ShipRemindView {

    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;

    private String categoryJson;
    private ShopCategoryBean category;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.ship_remind);
        // The category arrives as JSON under "p0": from saved state when it holds the key,
        // otherwise from the intent.
        if (savedInstanceState != null && savedInstanceState.containsKey("p0")) {
            categoryJson = savedInstanceState.getString("p0");
        } else {
            categoryJson = getIntent().getStringExtra("p0");
        }
        // An empty or missing JSON string leaves category null and sets a blank title.
        if (!TextUtils.isEmpty(categoryJson)) {
            category = JSON.parseObject(categoryJson, ShopCategoryBean.class);
            setTitleText(category.name);
        } else {
            setTitleText("");
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }


    @Override
    public boolean useRxBus() {
        return true;
    }


    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public int getListType() {
        return category.type;
    }

    @Override
    public void showBackToTop(boolean isShow) {

    }


}
