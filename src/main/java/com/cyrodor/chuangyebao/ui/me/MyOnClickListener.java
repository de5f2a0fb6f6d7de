/*
 * Click handler for the two count labels: index 0 highlights the follow tab and index 1 the fans
 * tab, while any other value changes no colours. Each click then refreshes the counts and moves
 * the pager to that index.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.view.View;

class MyOnClickListener implements View.OnClickListener {
    private int index = 0;
    final MyConnectionsActivity activity;

    public MyOnClickListener(MyConnectionsActivity activity, int i) {
        this.activity = activity;
        index = i;
    }


    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                activity.attentionNum.setTextColor(activity.selectedColor);
                activity.tvAttention.setTextColor(activity.selectedColor);
                activity.fansNum.setTextColor(activity.unSelectedColor);
                activity.tvFans.setTextColor(activity.unSelectedColor);
                break;
            case 1:
                activity.fansNum.setTextColor(activity.selectedColor);
                activity.tvFans.setTextColor(activity.selectedColor);
                activity.attentionNum.setTextColor(activity.unSelectedColor);
                activity.tvAttention.setTextColor(activity.unSelectedColor);
                break;
            default:
                break;
        }
        // The counts are refetched on every click, including a click on the tab already shown.
        activity.updateAttentionNum();
        activity.viewPager.setCurrentItem(index);
    }
}
