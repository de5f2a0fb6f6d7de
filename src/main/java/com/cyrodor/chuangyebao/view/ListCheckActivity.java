/*
 * Shows one of several list screens in a single activity, chosen by the category string in intent
 * extra "p0", with an optional "p1" argument. initView restores both values, then initPresenter
 * branches on category to load the right list through the presenter and to add a title-bar button.
 * The presenter calls back into showSelected and showConfirm. In "向谁提问" mode the chosen people go
 * back to another screen through the RxBus tag "/wenda/user/list".
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.contract.ListCheckContract;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

import java.util.LinkedHashMap;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.ToastUtils;

public class ListCheckActivity extends BaseRefreshActivity<ListCheckContract.Presenter> implements ListCheckContract.ListCheckView {
    /**
     * Also serves as the page name; initView overwrites this default, so a missing "p0" extra
     * leaves it null.
     */
    private String category = "我的收藏";
    private String extra;
    /**
     * Assigned only in the "向谁提问" branch, which is the only mode where showSelected may safely use
     * it.
     */
    private TextView confirmButton;
    /**
     * Null until the presenter first calls showSelected.
     */
    private LinkedHashMap<Integer, String> selectedItems;//选中的人

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public String getPageName() {
        return category;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A fresh start reads the intent; recreation reads the bundle that onSaveInstanceState
        // wrote under the same keys.
        if (savedInstanceState == null) {
            category = getIntent().getStringExtra("p0");
            extra = getIntent().getStringExtra("p1");
        } else {
            category = savedInstanceState.getString("p0");
            extra = savedInstanceState.getString("p1");
        }
        setTitleText(category);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // Switching on a null String throws NullPointerException, so "p0" must be present. A
        // category that matches no case loads nothing and adds no button.
        switch (category) {
            case "我的收藏":
                mPresenter.initCollections();
                break;
            case "意见反馈":
                addMenuText(R.string.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        advance(UserOpinionActivity.class, category);
                    }
                });
                mPresenter.initFeedbacks();
                break;
            case "专题栏目":
                mPresenter.initSpecials();
                break;
            case "兴趣行业":
                mPresenter.initInterests(2);
                addMenuText(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.submitExpertise();
                    }
                });
                break;
            case "擅长领域":
                mPresenter.initInterests(1);
                addMenuText(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves and closes the screen at once; the "兴趣行业" branch calls
                        // submitExpertise instead and stays open.
                        mPresenter.saveExpertise();
                        exit();
                    }
                });
                break;
            case "免费好课":
            case "限时免费":
                mPresenter.initVideos(category);
                break;
            case "我的提问":
                mPresenter.initQuestions();
                addMenuTextWithColor(R.string.ask, R.color.colorPrimary, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses request code 2000, but onActivityResult reloads on any non-null
                        // result data whatever the code.
                        advanceForResult(AskActivity.class, 2000, 0);
                    }
                });
                break;
            case "向谁提问":
                confirmButton = addMenuText(R.string.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the selection only when at least one person is chosen; otherwise
                        // it shows a toast and stays open.
                        if (null != selectedItems && selectedItems.size() > 0) {
                            RxBus.get().post("/wenda/user/list", null != selectedItems && selectedItems.size() > 0 ? JSON.toJSONString(selectedItems) : "");
                            finish();
                            overridePendingTransition(0, R.anim.view_out_to_right);
                        } else {
                            ToastUtils.show(mActivity, R.string.ask_who);
                        }
                    }
                });
                Logger.e("@中：" + extra);
                mPresenter.initTutors(extra);
                break;
        }

    }

    @Override
    public void exit() {
        // Posting an empty string tells the "/wenda/user/list" subscriber that nothing was chosen
        // when the user leaves without confirming.
        if (category.equals("向谁提问")) {
            RxBus.get().post("/wenda/user/list", "");
        }
        super.exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Restarts the presenter's async work before refreshing; neither requestCode nor
            // resultCode is checked.
            mPresenter.onStartAsync();
            mPresenter.refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("p0", category);
        savedInstanceState.putString("p1", extra);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void showConfirm(String tip, final Object... args) {
        // which == 1 counts as confirmation, and args[0] must be the Question to delete, or the
        // cast throws ClassCastException.
        AlertDialog dialog = AlertDialog.newInstance(null, tip, null, null, false);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (which == 1) mPresenter.deleteQuestion((Question) args[0]);
            }
        });
        dialog.show(getMyFragmentManager(), "ListCheckActivity.showConfirmDialog");
    }

    @Override
    public void showSelected(LinkedHashMap<Integer, String> selectedItems) {
        this.selectedItems = selectedItems;
        // For example, three chosen people give the label "确定(3/5)"; an empty map restores the
        // plain confirm text.
        if (selectedItems.size() > 0) {
            confirmButton.setText("确定(" + selectedItems.size() + "/5)");
        } else {
            confirmButton.setText(R.string.confirm_btn);
        }
    }

    @Subscribe(tags = @Tag("/wenda/question/save"),thread = ThreadMode.MAIN_THREAD)
    public void rxAfterCollected(String s) {
        // getPageName returns category, so only the "我的提问" screen reloads its questions.
        if (!"我的提问".equals(getPageName())) return;
        mPresenter.initQuestions();

    }

    @Subscribe(tags = @Tag("/wenda/question/del"),thread = ThreadMode.MAIN_THREAD)
    public void afterDeleteQuesition(String s) {
        // Same guard as rxAfterCollected: other categories ignore question deletions.
        if (!"我的提问".equals(getPageName())) return;
        mPresenter.initQuestions();
    }
}
