/*
 * Hosts a tabbed ViewPager screen whose tab set is chosen by an int type in intent extra "p0",
 * with a second int "p1" kept alongside. initView restores both values and picks the page title.
 * initPresenter then gives the pager, tab layout and bulk-reply view to the presenter to build the
 * tabs. The presenter calls back for delete confirmation and reads the stored "p1" value through
 * getUserId.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserAnswer;
import com.cyrodor.chuangyebao.contract.FriendsContract;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.widget.ColorTrackTabLayout;

public class UserFriendsActivity extends ActionbarActivity<FriendsContract.Presenter> implements FriendsContract.FriendsView {
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tl_index)
    ColorTrackTabLayout tlIndex;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bulk_reply_tv)
    TextView bulkReplyTv;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    private String title;
    /**
     * Types 0, 1, 3 and 4 get titles; any other value, 2 included, leaves title null.
     */
    private int tabType;
    private int initialTab;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (savedInstanceState == null) {
            tabType = getIntent().getIntExtra("p0", 0);
            initialTab = getIntent().getIntExtra("p1", 0);
        } else {
            tabType = savedInstanceState.getInt("p0");
            initialTab = savedInstanceState.getInt("p1");
        }

        switch (tabType) {
            case 0:
                title = "关注(好友/粉丝/话题)";
                break;
            case 1:
                title = "我的回答(已/待回答)";
                break;
            case 3:
                // Only type 3 shows the search icon, which opens SearchPeopleActivity.
                ivSearch.setVisibility(View.VISIBLE);
                title = "邀请回答(推荐/好友)";
                break;
            case 4:
                title = "创业故事";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data reloads the answers of the page now shown, whatever the
        // request code.
        if (data != null) {
            Log.i("amp", "成功");
            mPresenter.loadAnswers(viewPager.getCurrentItem());
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // Depends on initView having already set tabType.
        mPresenter.setupTabs(tabType, viewPager, tlIndex, bulkReplyTv);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that initView reads on recreation.
        outState.putInt("p0", tabType);
        outState.putInt("p1", initialTab);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_friends;
    }

    @Override
    public String getPageName() {
        return title;
    }

    @OnClick({R.id.iv_back, R.id.bulk_reply_tv, R.id.iv_search})
    @Override
    public void onClick(View v) {
        // isCanClick is checked first, so a rejected click does nothing.
        if (!isCanClick(v)) return;
        switch (v.getId()) {
            case R.id.iv_search:
                advance(SearchPeopleActivity.class);
                break;
            case R.id.iv_back:
                exit();
                break;
            case R.id.bulk_reply_tv:
                advance(BulkReplyActivity.class);
                break;
        }
    }

    @Override
    public void showConfirm(String tip, final Object... args) {
        AlertDialog dialog = AlertDialog.newInstance(null, tip, null, null, false);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // which == 1 counts as confirmation, and args[0] must be the UserAnswer to delete.
                if (which == 1) mPresenter.deleteAnswer((UserAnswer) args[0]);
            }
        });
        dialog.show(getMyFragmentManager(), "UserFriendsActivity.showConfirmDialog");
    }

    @Override
    public int getUserId() {
        // Returns the "p1" extra value held in initialTab.
        return initialTab;
    }
}
