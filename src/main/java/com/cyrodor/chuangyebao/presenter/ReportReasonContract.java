/*
 * Drives a report screen: the presenter fills a list with report causes fetched from ApiClient,
 * lets the user pick one, and sends that choice with optional free text. The list data starts with
 * a fixed prompt row, the causes follow, and a footer inflated once holds the publish button and
 * the text field. Tapping a row stores its position in the adapter, which restyles every row and
 * enables the button. The button's listener reads that position back to find the chosen cause's
 * id. onStart must run first, because it creates the adapter, the backing list and the footer
 * views that the other methods use.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.CauseInfoBean;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BasePresenter2;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerHolder;
import org.lorsanex.footstone.adapter.ViewHolderHelper;

public interface ReportReasonContract {

    /**
     * Supplies the three values sent with a report; the presenter reads them only when publish is
     * tapped.
     */
    interface ReportReasonView extends BaseView {
        String getTargetId();
        int getReportType();
        int getTargetType();
    }

    class ReportReasonPresenter extends BasePresenter2<ReportReasonView> {

        /**
         * Holds both the rows and the selected position; the publish listener reads its data and
         * its selection to find the cause id.
         */
        ReasonAdapter reasonAdapter;

        /**
         * Backing list given to the adapter: the prompt row at index 0, then the fetched causes.
         */
        private List<CauseInfoBean> reasons;
        /**
         * Both views live in the footer and stay null until createFooter has run.
         */
        private Button publishButton;
        private EditText reasonEdit;

        @Override
        public void onStart() {
            super.onStart();
            //列表
            reasonAdapter = new ReasonAdapter(mContext);
            // Must exist before loadReasons below, whose callback appends to it.
            reasons = new ArrayList<>();
            //底部item
            reasonAdapter.setFooterView(createFooter());
            //绑定适配器
            setAdapter(reasonAdapter);
            // The footer, and with it publishButton, is already built at this point, which the
            // listener attached next depends on.
            loadReasons();

            //点击发布按钮操作
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未选择原因时不提交
                    if (reasonAdapter.selectedPosition < 0) {
                        // selectedPosition stays -1 until a row other than the prompt is tapped,
                        // so a tap before any choice sends nothing.
                        return;
                    }
                    //请求接口
                    ApiClient.shareTopic(mView.getTargetId(), mView.getReportType(), mView.getTargetType(), reasonEdit.getText().toString().trim(), reasonAdapter.getDatas().get(reasonAdapter.selectedPosition).id, new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Pairs with onFinishAsync in onFinish, bracketing the request.
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // The dialog is only shown while a view is still attached when the
                            // reply arrives.
                            if(mView != null){
                                ConfirmAlertDialog.newInstance("举报成功\n我们将尽快处理",null, ContextCompat.getColor(mContext,R.color.blue)).show(mView.getMyFragmentManager(),"ReportReasonActivity.showConfirmDialog");
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }

                        @Override
                        public void onError(String errMsg) {
                            super.onError(errMsg);
                            // The server's message is shown as is; the selection and typed text
                            // are left untouched.
                            showMessage(errMsg);
                        }
                    });
                }
            });
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Row 0 is the prompt row added in addReasons, so it can never become the selection.
            if (position != 0) {
                reasonAdapter.setSelectedPosition(position);
            }
        }

        public void loadReasons(){
            ApiClient.getShareCauses(new ResultCallback<List<CauseInfoBean>>() {
                @Override
                public void onSuccess(List<CauseInfoBean> data) {
                    addReasons(data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                public void addReasons(List<CauseInfoBean> data) {
                    // The prompt row goes in first whatever the reply holds, which is why real
                    // causes start at position 1.
                    reasons.add(new CauseInfoBean("请选择举报原因:"));
                    if (data != null && data.size() > 0) {
                        reasons.addAll(data);
                        // The adapter only gets data when at least one cause came back; on a null
                        // or empty reply it is never handed the list.
                        reasonAdapter.setDatas(reasons);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String errMsg) {
                    super.onError(errMsg);
                    showMessage(errMsg);
                }
            });
        }

        private View createFooter() {
            // Inflated with the list as parent but not attached, so the layout's params apply
            // while the adapter places the view as its footer.
            View footer = LayoutInflater.from(mContext).inflate(R.layout.footer_report_reason, recyclerView, false);

            publishButton = footer.findViewById(R.id.publish_btn);
            reasonEdit = footer.findViewById(R.id.report_reason_et);
            //默认不能点击
            publishButton.setClickable(false);
            // Starts with the outline background; setSelectedPosition swaps in the theme
            // background once a cause is chosen.
            publishButton.setBackgroundResource(R.drawable.shape_3_line);

            return footer;
        }

        class ReasonAdapter extends BaseRecyclerAdapter<CauseInfoBean> {
            /**
             * -1 means no choice yet; 0 is never stored, because onItemClick2 skips the prompt
             * row.
             */
            private int selectedPosition = -1;

            public ReasonAdapter(Context context) {
                super(context, R.layout.item_report_reason);
            }

            @Override
            public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Holders are kept out of the recycle pool, so a holder is not reused for another
                // position with leftover styling.
                holder.setIsRecyclable(false);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, CauseInfoBean cause) {
                bindReason(helper, position, cause);
            }

            protected void bindReason(ViewHolderHelper helper, int position, CauseInfoBean reason) {
                helper.setText(R.id.report_reason_tv, reason.cont);

                //设置item样式
                View iconType = helper.getView(R.id.iv_type);
                View iconType2 = helper.getView(R.id.iv_type2);

                //查询点击
                if (selectedPosition != 0) {
                    // While nothing is chosen (-1) every row takes the else branch, hiding the
                    // check mark and using black text. With selectedPosition 2, row 2 shows the
                    // check mark and theme text color and all other rows are reset.
                    if (selectedPosition == position) {
                        helper.setVisibility(R.id.report_reason_cb,true);
                        helper.setTextColor(R.id.report_reason_tv, ContextCompat.getColor(mContext, R.color.colorTheme));
                    } else {
                        helper.setVisibility(R.id.report_reason_cb,false);
                        helper.setTextColor(R.id.report_reason_tv, ContextCompat.getColor(mContext, R.color.black));
                    }
                }

                // These position rules run after the selection styling and override it: the prompt
                // row gets a gray background and hint text color, the prompt and the last row show
                // iconType2, rows between show iconType. When getDataCount() is 4 (three causes),
                // rows 1 and 2 show iconType and row 3 shows iconType2.
                if (position == 0) {
                    //第一个item
                    helper.setBackgroundColor(R.id.cl_index, ContextCompat.getColor(mContext, R.color.backgroundGray));
                    helper.setTextColor(R.id.report_reason_tv, ContextCompat.getColor(mContext, R.color.colorButtonHint));
                    iconType.setVisibility(View.GONE);
                    iconType2.setVisibility(View.VISIBLE);

                } else if (position == getDataCount() - 1) {
                    helper.setBackgroundColor(R.id.cl_index, ContextCompat.getColor(mContext, R.color.white));
                    iconType.setVisibility(View.GONE);
                    iconType2.setVisibility(View.VISIBLE);
                } else {
                    helper.setBackgroundColor(R.id.cl_index, ContextCompat.getColor(mContext, R.color.white));
                    iconType.setVisibility(View.VISIBLE);
                    iconType2.setVisibility(View.GONE);
                }
            }

            /**
             * Called from the presenter, which can reach this private method because both are
             * nested in the same outer type. Enabling the button here ties publishing to a real
             * choice, and notifyDataSetChanged rebinds every row so the old selection loses its
             * check mark.
             */
            private void setSelectedPosition(int position) {
                this.selectedPosition = position;
                publishButton.setClickable(true);
                publishButton.setBackgroundResource(R.drawable.shape_3_colortheme);
                notifyDataSetChanged();
            }
        }
    }
}
