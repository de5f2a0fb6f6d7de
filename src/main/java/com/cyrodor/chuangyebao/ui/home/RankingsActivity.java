/*
 * Shows the project categories as a grid of icons and titles. Tapping one opens
 * RankingsDetailsActivity for that category. The grid is built in initData from three parallel
 * resource arrays: names, ids and icons.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.CategoryGridAdapter;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class RankingsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.top_title)
    TextView titleView;

    @ViewInject(R.id.rankings_gridview)
    CustomGridView categoryGrid;

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_rankings);
    }

    @Override
    public void initData() {
        super.initData();
        titleView.setText(R.string.rankings);
        List<AmoyCategoryInfo> categoryList = new ArrayList<AmoyCategoryInfo>();
        String[] titleArray = getResources().getStringArray(R.array.amoy_classify_names);
        String[] categoryIdArray = getResources().getStringArray(R.array.amoy_classify_ids);
        TypedArray iconArray = getResources().obtainTypedArray(R.array.amoy_icons);
        // The names array sets the count, so the id and icon arrays must be at least as long.
        // Index i of all three arrays describes the same category, and getResourceId gives 0 where
        // no icon resource exists at i.
        for (int i =0; i < titleArray.length; i++) {
        	categoryList.add(new AmoyCategoryInfo(titleArray[i], categoryIdArray[i], iconArray.getResourceId(i, 0)));
        }
        // The TypedArray is released once every icon id has been copied into the list.
        iconArray.recycle();

        categoryGrid.setAdapter(new CategoryGridAdapter(
                context, categoryList));
        categoryGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped AmoyCategoryInfo is passed whole under "TAG_RANKING_INFO", the key the
        // details screen reads.
        AmoyCategoryInfo info = (AmoyCategoryInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, RankingsDetailsActivity.class);
        intent.putExtra("TAG_RANKING_INFO", info);
        startActivity(intent);
    }

}
