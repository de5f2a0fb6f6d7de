/*
 * Connects the contact presenter to the recycler base page. The description view is created
 * lazily, the first time the presenter supplies text, and later calls only update it.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ContactContract;

/**
 * 联系我们：联系方式列表，服务端给出的说明显示在页面底部。
 */
public class ContactUsActivity extends BaseRecyclerActivity<ContactContract.ContactPresenter>
        implements ContactContract.ContactView {

    private TextView descriptionText;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Sets the title after the base setup has run.
        setTitle(R.string.contact_us);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void showDescription(String arrayString) {
        // Created once; a later refresh only replaces the text.
        if (descriptionText == null) {
            descriptionText = new TextView(this);
            // dp_12 is applied on all four sides of the text.
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            descriptionText.setPadding(padding, padding, padding, padding);
            // The FrameLayout params with Gravity.BOTTOM pin the text to the bottom of
            // contentLayout, over the list area, instead of stacking it after the list.
            contentLayout.addView(descriptionText, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        descriptionText.setText(arrayString);
    }
}
