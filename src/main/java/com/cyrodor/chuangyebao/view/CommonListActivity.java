/*
 * Shows one of several list screens, chosen by the list type passed as "p0" and kept across
 * recreation. initPresenter switches on that type to start the matching presenter load and add a
 * menu button where the mode needs one. In the "向谁提问" mode the presenter reports picks through
 * showSelectedUsers, and the confirm button posts them as JSON on the "/wenda/user/list" bus tag.
 * Leaving through exit() posts an empty string on that tag. Bus events on the question save and
 * delete tags reload the question list, but only in "我的提问" mode.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ExpertContract;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

import java.util.LinkedHashMap;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.ToastUtils;

public class CommonListActivity extends BaseRefreshActivity<ExpertContract.ExpertPresenter> implements ExpertContract.ExpertView {

    /**
     * This default is overwritten in initView by "p0" from the intent or saved state; the switch
     * in initPresenter needs the result to be non-null.
     */
    private String listType = "我的收藏";
    /**
     * Passed on only in "向谁提问" mode, as the argument of initTutorList.
     */
    private String extraValue;

    /**
     * Null until the presenter first calls showSelectedUsers; its JSON form is what gets posted
     * when the user confirms.
     */
    private LinkedHashMap<Integer, String> selectedItems;

    /**
     * Assigned only in "向谁提问" mode; showSelectedUsers writes to it, so that callback relies on
     * this mode.
     */
    private TextView confirmButton;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Both keys are restored together from the same source: saved state if present, otherwise
        // the launch intent.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            listType = getIntent().getStringExtra("p0");
            extraValue = getIntent().getStringExtra("p1");
        } else {
            listType = bundle.getString("p0");
            extraValue = bundle.getString("p1");
        }
        setTitleText(listType);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);

        // "音频" and any type not listed load nothing and add no menu.
        switch (listType) {
            case "音频":
                break;
            case "我的收藏":
                mPresenter.initFavoriteList();
                break;
            case "我的提问":
                mPresenter.initQuestionList();

                addMenuTextWithColor(R.string.ask, R.color.colorPrimary, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 2000; onActivityResult reloads the questions when data
                        // comes back.
                        advanceForResult(AskActivity.class, 2000, 0);
                    }
                });
                break;
            case "我的反馈":
                addMenuText(R.string.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        advance(UserOpinionActivity.class, "意见反馈");
                    }
                });

                mPresenter.initFeedbackList();
                break;
            case "擅长领域":
                // The industry list is loaded with 1 for this mode and 2 for "兴趣行业"; the two save
                // paths also call different presenter methods.
                mPresenter.initIndustryList(1);

                addMenuText(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "擅长领域" leaves the screen right after submitting, while "兴趣行业" stays open
                        // after saving.
                        mPresenter.submitExpertise();

                        exit();
                    }
                });
                break;
            case "兴趣行业":
                mPresenter.initIndustryList(2);

                addMenuText(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.saveExpertise();
                    }
                });
                break;
            case "专题栏目":
                mPresenter.initSubjectList();
                break;
            case "向谁提问":
                confirmButton =
                    addMenuText(R.string.btn_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming needs at least one pick, otherwise a toast asks the user
                            // to choose. It closes with finish() rather than exit(), so only the
                            // JSON post is sent, not the empty one.
                            if (selectedItems != null && selectedItems.size() > 0) {
                                RxBus.get()
                                    .post("/wenda/user/list", selectedItems == null || selectedItems.size() < 1 ? ""
                                        : JSON.toJSONString(selectedItems));

                                finish();
                                overridePendingTransition(0, R.anim.view_out_to_right);
                            } else {
                                ToastUtils.show(mActivity, R.string.ask_who);
                            }
                        }
                    });

                Logger.e("@中：" + extraValue);
                mPresenter.initTutorList(extraValue);
                break;
            case "付费精品":
            case "免费好课":
                mPresenter.initVideoList(listType);
                break;
            case "已购课程":
                mPresenter.initSpecialList();
                break;
        }
    }

    @Override
    public void exit() {
        // Posts an empty string on the same tag, so the listener sees leaving without confirming
        // as no selection.
        if (listType.equals("向谁提问")) {
            RxBus.get().post("/wenda/user/list", "");
        }

        super.exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result reloads the questions, whatever the request or result code.
        if (data != null) {
            mPresenter.onStartAsync();

            mPresenter.loadQuestions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", listType);
        outState.putString("p1", extraValue);

        super.onSaveInstanceState(outState);
    }

    @Override
    public String getPageName() {
        return listType;
    }

    @Override
    public void showConfirm(String message, final Object... args) {
        AlertDialog dialog = AlertDialog.newInstance(null, message, null, null, false);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // Only button 1 deletes. The caller must pass the Question as the first extra
                // argument, because it is cast without a check.
                if (which == 1) {
                    mPresenter.deleteQuestion((Question) args[0]);
                }
            }
        });
        dialog.show(getMyFragmentManager(), "CommonListActivity.showConfirmDialog");
    }

    @Override
    public void showSelectedUsers(LinkedHashMap<Integer, String> selected) {
        selectedItems = selected;

        // For example, three picks label the button "确定(3/5)", and none restores the plain confirm
        // text.
        if (selected.size() > 0) {
            confirmButton.setText("确定(" + selected.size() + "/5)");
        } else {
            confirmButton.setText(R.string.confirm_btn);
        }
    }

    @Subscribe(tags = {@Tag("/wenda/question/save")}, thread = ThreadMode.MAIN_THREAD)
    public void rxAfterCollected(String msg) {
        // Events arrive in every mode, but only the question list reacts; the delete subscriber
        // below applies the same check.
        if (!"我的提问".equals(listType)) {
            return;
        }

        mPresenter.initQuestionList();
    }

    @Subscribe(tags = {@Tag("/wenda/question/del")}, thread = ThreadMode.MAIN_THREAD)
    public void afterDeleteQuesition(String msg) {
        if (!"我的提问".equals(listType)) {
            return;
        }

        mPresenter.initQuestionList();
    }

    @Override
    public boolean useRxBus() {
        return true;
    }
}
