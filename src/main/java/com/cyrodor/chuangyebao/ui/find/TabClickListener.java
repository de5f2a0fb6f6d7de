/*
 * Click handler bound to one tab header. Each instance holds a fixed page index and moves the
 * expert activity's view pager to that page when clicked.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.view.View;

/**
 * 点标签翻到它的页：0 最热，1 最新
 */
class TabClickListener implements View.OnClickListener {
    final ExpertActivity activity;
    private final int index;

    TabClickListener(ExpertActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(index);
    }
}
