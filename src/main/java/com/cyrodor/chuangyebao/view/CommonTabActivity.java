/*
 * Builds a tab strip above a pager in code and titles the page from the tab mode. The presenter
 * reads the mode and source type and fills the tabs and pages through the getters here. Mode and
 * source type come from the intent on first creation and from the saved state after a recreation,
 * so onSaveInstanceState must write them back under the same keys. Before deleting an answer, the
 * presenter calls showConfirm, and the dialog's callback hands the answer back for deletion.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserAnswer;
import com.cyrodor.chuangyebao.presenter.FriendContract;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

import org.lorsanex.footstone.widget.SuperTabLayout;

/**
 * 分页列表页。"p0" 是页签模式：0 好友/粉丝/话题，1 已回答/待回答，3 推荐/好友，4 创业故事；
 * "p1" 是来源类型，默认0。
 */
public class CommonTabActivity extends ActionbarActivity<FriendContract.FriendListPresenter>
        implements FriendContract.FriendListView {

    /**
     * Created in initView; the presenter fills these through getTabLayout and getViewPager.
     */
    private SuperTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read once in initView; with no extras both stay 0, which is mode 0 and source type 0.
     */
    private int mode;
    private int sourceType;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // The page is built in initView, so no layout is inflated.
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // After a recreation the saved bundle takes priority over the intent, so a restored page
        // keeps the mode it had.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (args != null) {
            mode = args.getInt("p0", 0);
            sourceType = args.getInt("p1", 0);
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new SuperTabLayout(this);
        page.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Mode 4 pages are fragments, which need the pager to have an id.
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the space left below the tab strip.
        page.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        super.initView(savedInstanceState);
        // A mode without a case here sets no title in this method.
        switch (mode) {
            case 0:
                setTitleText("关注(好友/粉丝/话题)");
                break;
            case 1:
                setTitleText("我的回答(已/待回答)");
                break;
            case 3:
                setTitleText("邀请回答(推荐/好友)");
                break;
            case 4:
                setTitleText("创业故事");
                break;
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys as the intent, so initView reads a restored bundle exactly like the
        // original extras.
        outState.putInt("p0", mode);
        outState.putInt("p1", sourceType);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public SuperTabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Asks before deleting. The presenter removes the answer in args[0] once button 1 is pressed.
     */
    @Override
    public void showConfirm(String content, final Object... args) {
        // The dialog has only a message; no title or custom button text is passed.
        AlertDialog dialog = AlertDialog.newInstance(null, content, null, null, false);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // Only button 1 deletes; any other button does nothing here. args[0] must be a
                // UserAnswer, or the cast throws.
                if (which == 1) mPresenter.deleteAnswer((UserAnswer) args[0]);
            }
        });
        // The tag identifies this dialog in the fragment manager.
        dialog.show(getMyFragmentManager(), "CommonTabActivity.showConfirm");
    }
}
