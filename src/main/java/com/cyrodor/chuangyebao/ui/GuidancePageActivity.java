package com.cyrodor.chuangyebao.ui;

import android.view.WindowManager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.viewpager.ImagePagerAdapter;
import com.cyrodor.chuangyebao.ui.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuidancePageActivity extends BaseActivity {

    @ViewInject(R.id.guidance_viewpager)
    ViewPager guidanceViewPager;

    /**
     * Fullscreen is set on the window here, together with the layout.
     */
    @Override
    public void setContentLayout() {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activty_guidance_page);
    }

    @Override
    public void initData() {
        super.initData();
        // The pages are swiped in list order. A new guide page only needs its drawable added here.
        List<Integer> imgGuidancePage = new ArrayList<>();
        imgGuidancePage.add(R.drawable.guidance_page_one);
        imgGuidancePage.add(R.drawable.guidance_page_two);
        imgGuidancePage.add(R.drawable.guidance_page_three);
        // 初始化数据
        ImagePagerAdapter adapter = new ImagePagerAdapter(context, imgGuidancePage);
        guidanceViewPager.setAdapter(adapter);
    }

}
