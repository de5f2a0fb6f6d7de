/*
 * Screen for answering several questions at once. The list lives in a RecyclerView that the
 * presenter reaches through getRecyclerView, while this class handles the action-bar clicks. Those
 * clicks turn the bar into a search field, switch the presenter's adapter into check mode, close
 * the screen, or move on to AskActivity with the number of chosen questions. The empty-view and
 * back-to-top callbacks do nothing here.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BulkReplyContract;

import org.lorsanex.footstone.utils.ToastUtils;

/**
 * description : 批量回答问题
 */
public class BulkReplyActivity extends BaseStatisticsActivity<BulkReplyContract.BulkReplyPresenter>
        implements BulkReplyContract.BulkReplyView {

    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.actionbar_serach)
    TextView actionbarSearch;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.all_select_tv)
    TextView allSelectTv;
    @BindView(R.id.search_button)
    TextView searchButton;
    @BindView(R.id.srarch_back)
    ImageView searchBack;
    @BindView(R.id.view)
    View searchView;

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_bulk_reply;
    }

    @Override
    public void initView(Bundle bundle) {
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    @OnClick({R.id.actionbar_serach, R.id.all_select_tv, R.id.srarch_back,R.id.btn_next})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_next:
                // The total is checked plus preselected questions. Zero shows a toast; otherwise,
                // for example, 3 checked and 1 preselected open AskActivity with 2 and a message
                // counting 4 questions.
                if (mPresenter.adapter.checkedCount + mPresenter.adapter.preselectedCount == 0){
                    ToastUtils.show(mContext,"至少回答一个问题");
                }else {
                    advance(AskActivity.class,2,"您将回答"+ (mPresenter.adapter.checkedCount + mPresenter.adapter.preselectedCount) + "个问题");
                }
                break;
            case R.id.srarch_back:
                exit();
                break;
            case R.id.actionbar_serach:
                // Swaps the select-all text and the divider view for the search field and its
                // button. The field is made focusable, including in touch mode, before
                // requestFocus so the focus request takes and the soft keyboard has a target.
                allSelectTv.setVisibility(View.GONE);

                searchEdit.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
                break;
            case R.id.all_select_tv:
                // Check mode is enabled only when the adapter exists and already holds data.
                if (mPresenter.adapter != null && mPresenter.adapter.getDatas().size() > 0){
                    mPresenter.adapter.enableCheckMode();
                }

                break;
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public void showEmpty(boolean isShowEmptyView) {

    }

    @Override
    public void showBackToTop(boolean isShowBackToTop) {

    }
}
