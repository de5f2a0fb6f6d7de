package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.fragment.FollowFragment;

/**
 * 关注：页面只装一个关注列表（FollowFragment）。
 */
public class FollowActivity extends ActionbarActivity {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // The container is built in initView, so no layout is inflated.
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.follow_container);
        setContentView(container);
        super.initView(savedInstanceState);
        setTitle(R.string.follow);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.follow_container, new FollowFragment())
                    .commit();
        }
    }

    @Override
    public void initPresenter() {
    }
}
