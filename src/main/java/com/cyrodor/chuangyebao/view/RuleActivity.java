/*
 * Shows the rule layout with a title taken from intent extra "p1"; an int from "p0" is stored in
 * ruleIndex.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import com.cyrodor.chuangyebao.R;

public class RuleActivity extends ActionbarActivity {
    private int ruleIndex;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_sign_in_rule;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs only on a fresh start; after recreation neither value is read again here.
        if (savedInstanceState == null && getIntent() != null) {
            ruleIndex = getIntent().getIntExtra("p0", 0);
            setTitleText(getIntent().getStringExtra("p1"));
        }
    }
}
