package com.cyrodor.chuangyebao.ui.amoy;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.AmoyClassifyAdapter;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectSearchActivity;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创业机会页面（分类页）
 */
public class AmoyOpportunitiesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.amoy_opportunities_gridview)
    CustomGridView categoryGridView;

    @OnClick(R.id.ib_top_search)
    public void clickTopSearch(View view) {
        startActivity(new Intent(this, ProjectSearchActivity.class));
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_amoy_opportunities);
    }

    @Override
    public void initData() {
        super.initData();
        List<AmoyCategoryInfo> amoyCategoryInfos = new ArrayList<>();
        String[] amoyClassifyName = getResources().getStringArray(R.array.amoy_classify_names);
        String[] amoyClassifyId = getResources().getStringArray(R.array.amoy_classify_ids);
        TypedArray amoyIconId = getResources().obtainTypedArray(R.array.amoy_icons);
        // The names, ids and icons are three parallel arrays read by the same index. The names set
        // the length, so the ids array must be at least as long as the names array.
        for (int i = 0; i < amoyClassifyName.length; i++) {
            AmoyCategoryInfo amoyCategoryInfo = new AmoyCategoryInfo(amoyClassifyName[i],
                    amoyClassifyId[i], amoyIconId.getResourceId(i, 0));
            amoyCategoryInfos.add(amoyCategoryInfo);
        }
        amoyIconId.recycle();
        AmoyClassifyAdapter adapter = new AmoyClassifyAdapter(context, amoyCategoryInfos);
        categoryGridView.setAdapter(adapter);
        categoryGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AmoyCategoryInfo amoyCategoryInfo = (AmoyCategoryInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, OpportunitiesActivity.class);
        // OpportunitiesActivity reads this key in initViews and depends on it being present.
        intent.putExtra("TAG_AMOY_INFO", amoyCategoryInfo);
        startActivity(intent);
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //判断用户是否按下了返回键
            //当前时间与上次按下返回键的时间做差，判断是否大于800ms
            //如果大于800ms，提示用户再次点击退出
            long currentTimeMillis = System.currentTimeMillis();
            // A second back press within 800 ms exits. For example, presses at 1000 and 1500 are
            // 500 apart, so the app exits; presses at 1000 and 2000 are 1000 apart, so the toast
            // shows again.
            if ((currentTimeMillis - lastBackPressTime) > 800) {
                ToastUtils.show(context, getString(R.string.exit_app));
                lastBackPressTime = currentTimeMillis;
                // Consuming the event stops the first press from finishing this activity.
                return true;
            }
            AppManager.getInstance().finishAllActivities();
            // All activities are finished first, then the process is ended.
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

}
