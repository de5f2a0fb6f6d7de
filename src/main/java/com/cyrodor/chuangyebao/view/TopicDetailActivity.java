/*
 * Shows a column's detail page: a comment list in a recycler with pull-to-refresh turned off, plus
 * a bottom bar for favoriting, buying or commenting. The topic id comes from saved state or intent
 * extras under "p0". The presenter later calls showColumn, which stores the column and works out
 * the pay state from the column itself or from its nested subject. That pay state decides the
 * study button text and whether a content tap opens the comment composer or starts a purchase
 * through the presenter. A successful payment event reloads the column data.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SpecialContract;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.KeyboardVisibilityListener;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class TopicDetailActivity extends SupportCommentDetailActivity<SpecialContract.SpecialPresenter> implements SpecialContract.SpecialView {


    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_refresh)
    PullToRefreshView commonRefresh;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.ll_write_comment)
    LinearLayout llWriteComment;
    @BindView(R.id.rl_showinfo)
    RelativeLayout rlShowInfo;
    @BindView(R.id.ll_showinfo)
    LinearLayout llShowInfo;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.study_tv)
    TextView studyTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private int topicId;
    /**
     * Both are 0 until showColumn runs, so before any data arrives a content tap opens the
     * composer.
     */
    private int payState, paidState;
    /**
     * Price text placed into the join label. Depending on sales_channel it is copied from the
     * column or formatted from its subject.
     */
    private String priceText;
    private Column column;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_audio_detail;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Views are set up before the id is read. The toolbar is hidden, and the back action comes
        // through the tv_toolbar_back click.
        initViews();

        // Extras are used when there is no saved state, and also when the saved state has no "p0"
        // key. The id falls back to -1 when neither source has it.
        if (null == savedInstanceState || !savedInstanceState.containsKey("p0")) {
            savedInstanceState = null == getIntent().getExtras() ? new Bundle() : getIntent().getExtras();
        }
        topicId = savedInstanceState.getInt("p0", -1);
        addMenuIcon(R.drawable.share_b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showShareDialog();
            }
        });
    }

    private void initViews() {
        setTitleText("图文详情");
        toolbar.setVisibility(View.GONE);
        // Refresh gestures are turned off, but the view is still handed to callers through
        // getPullToRefreshView.
        commonRefresh.setRefreshEnable(false);
        new KeyboardVisibilityListener(findViewById(R.id.root_view))
                .addListener(new KeyboardVisibilityListener.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeightInPx) {
                    }

                    @Override
                    public void onKeyboardHidden() {
                        if (mActivity.isFinishing()) return;
                        // The binding releases views by setting fields to null, so this check
                        // keeps a late keyboard callback from touching them.
                        if (null != llWriteComment) {
                            rlShowInfo.setVisibility(View.VISIBLE);
                            llWriteComment.setVisibility(View.GONE);
                        }
                    }
                });
        llShowInfo.setVisibility(View.GONE);
    }

    @Override
    public String getPageId() {
        return String.valueOf(topicId);
    }

    @Override
    public void setLiked(boolean isLiked) {
        if (isLiked) {
            Drawable drawable = getResources().getDrawable(R.drawable.collect_bb_fill);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.collect_bb);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void showEmpty(boolean isEmpty) {
    }

    @Override
    public int getNewsId() {
        // This page reports no news id and, further down, no comment.
        return 0;
    }

    @Override
    public int getPageType() {
        return 10;
    }

    @Override
    public void scrollToPosition(int lastVisibleViewAdapterPosition) {
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return commonRefresh;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    @OnClick({R.id.tv_collection, R.id.rl_consulting, R.id.rl_content,
            R.id.tv_send, R.id.tv_toolbar_back})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_collection:
                mPresenter.onFavoriteClick();
                break;
            case R.id.rl_content:
                // Unless the column is paid-only and unpaid, the tap opens the composer. For
                // payState 1 with paidState 0, the purchase is left to the presenter.
                if (!(payState == 1 && paidState == 0)) {
                    llWriteComment.setVisibility(View.VISIBLE);
                    rlShowInfo.setVisibility(View.GONE);
                    etContent.setFocusable(true);
                    etContent.setFocusableInTouchMode(true);
                    etContent.requestFocus();
                    etContent.requestFocusFromTouch();
                    SoftKeyboardUtils.openSoftKeybord(etContent);
                } else {
                    mPresenter.buyColumn();
                }
                break;
            case R.id.tv_send:
                String content = etContent.getText().toString();
                // Empty input only shows a toast. Otherwise the reply is sent, the field cleared,
                // the keyboard closed and the info bar shown again.
                if (content.isEmpty()) {
                    ToastUtils.show(mContext, "请输入评论内容");
                } else {
                    mPresenter.reply(content);
                    etContent.setText("");
                    SoftKeyboardUtils.stopSoftKeybord(etContent);
                    llWriteComment.setVisibility(View.GONE);
                    rlShowInfo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_consulting:
                mPresenter.openProject();
                break;
            case R.id.tv_toolbar_back:
                finish();
                break;
        }
    }

    @Override
    public int getColumnId() {
        return topicId;
    }

    @Override
    public void showColumn(Column column) {
        this.column = column;
        updatePayState(column);
        // The favorite icon follows count.is_favorite of the delivered column.
        setLiked(column.count.is_favorite);
    }

    @Override
    public Comment getComment() {
        return null;
    }

    @Override
    public void showBackToTop(boolean lastVisibleViewAdapterPosition) {
    }

    private void updatePayState(Column column) {
        // A sales_channel other than 2 uses the column's own string prices and flags. When
        // discounts_price is "0", original_price is used unchanged, so discounts "0" and original
        // "49" give "¥49" in the label. Channel 2 reads the nested subject's numeric prices and
        // flags and formats the chosen price.
        if (column.sales_channel != 2) {
            priceText = column.discounts_price.equals("0") ? column.original_price : column.discounts_price;
            payState = column.is_pay;
            paidState = column.paid;
        } else {
            priceText = FeedItemBinder.formatDecimal(column.subject.discounts_price == 0 ? column.subject.original_price : column.subject.discounts_price);
            payState = column.subject.is_pay;
            paidState = column.subject.paid;
        }

        // payState 0, or paidState 1, shows the comment label. payState 1 or 2 with paidState 0
        // shows the price text. Any other combination leaves the label as it was.
        if (payState == 0) {
            studyTv.setText(R.string.immediately_comment);
        } else if (payState == 1) {
            if (paidState == 0) {
                studyTv.setText(String.format("¥%s加入学习", priceText));
            } else if (paidState == 1) {
                studyTv.setText(R.string.immediately_comment);
            }
        } else if (payState == 2) {
            if (paidState == 0) {
                studyTv.setText(String.format("¥%s加入学习", priceText));
            } else if (paidState == 1) {
                studyTv.setText(R.string.immediately_comment);
            }
        }
    }

    @Subscribe(tags = @Tag("/pay/order/succes"), thread = ThreadMode.MAIN_THREAD)
    public void orderPaySuccess(String state) {
        Logger.e("orderPaySuccess:" + state);
        // Only state "0" reloads the columns for this topic, passing 4; other states are just
        // logged.
        if (state.equals("0")) {
            if (mPresenter != null) {
                mPresenter.loadColumns(topicId, 4);
            }
        }
    }
}
