/*
 * Defines the points-task screen. The presenter builds a header of two texts and a progress bar
 * and hands them to the view. It then loads tasks from "/user/integral/task" and fills the header
 * through showIntegralTask and the rows through the adapter. onStart must run after the view is
 * attached, because building the header calls mView.bindViews. A row click subtracts the header
 * rows to find the task and opens its jump address in WebActivity.
 */
package com.cyrodor.chuangyebao.contract;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.IntegralTaskBean;
import com.cyrodor.chuangyebao.presenter.RecyclerListContract;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.WebActivity;

import java.util.LinkedHashMap;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;

/**
 * 积分任务：列表头是今日积分和任务进度，下面每行一个任务，点击打开任务的跳转地址。
 */
public interface IntegralTaskContract {

    interface IntegralTaskView extends RecyclerListContract.RecyclerListView {
        void showIntegralTask(IntegralTaskBean bean);

        /**
         * Receives today's points text, the task progress text and the progress bar, in that
         * order.
         */
        void bindViews(View... views);
    }

    class IntegralTaskPresenter extends RecyclerListContract.RecyclerListPresenter<IntegralTaskView> {
        /**
         * Created in onStart; the load callback and onItemClick2 both use it, so they rely on
         * onStart having run first.
         */
        private TaskAdapter taskAdapter;

        @Override
        public void onStart() {
            super.onStart();
            taskAdapter = new TaskAdapter(mContext);
            taskAdapter.setHeaderView(createHeaderView());
            setAdapterWithLoadMore(taskAdapter, false);
            // initData runs last, after the adapter and header exist, because the load callbacks
            // write into taskAdapter.
            initData();
        }

        private View createHeaderView() {
            LinearLayout header = new LinearLayout(mContext);
            header.setOrientation(LinearLayout.VERTICAL);
            TextView todayText = new TextView(mContext);
            TextView progressText = new TextView(mContext);
            // The three-argument constructor with progressBarStyleHorizontal gives a horizontal
            // bar instead of the default spinner.
            ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            header.addView(todayText);
            header.addView(progressText);
            header.addView(progressBar);
            // The order todayText, progressText, progressBar is the order bindViews documents;
            // mView must already be set here.
            mView.bindViews(todayText, progressText, progressBar);
            return header;
        }

        @Override
        public void loadData() {
            // An empty map is posted, so the request carries no parameters of its own.
            ApiClient.postEncrypted("/user/integral/task", new LinkedHashMap<String, Object>(), new ResultCallback<IntegralTaskBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(IntegralTaskBean bean) {
                    // A null result or a detached view stops here, so neither the header nor the
                    // list is touched.
                    if (bean == null || mView == null) return;
                    mView.showIntegralTask(bean);
                    taskAdapter.setDatas(bean.list);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the loading state started in onStart, then lets checkEmpty decide
                    // whether to show the empty view.
                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        @Override
        public void refreshData() {
            // super.refreshData runs first, then the whole task list is fetched again; this screen
            // has no paging.
            super.refreshData();
            loadData();
        }

        /**
         * Position is an adapter position, so the header row is skipped.
         */
        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Example: with one header row, position 1 gives index 0, the first task, while
            // position 0 (the header itself) gives -1 and returns.
            int index = position - taskAdapter.getHeaderViewsCount();
            if (index < 0 || index >= taskAdapter.getDataCount()) return;
            IntegralTaskBean.IntegralTaskInfo task = taskAdapter.getItem(index);
            // A task with a null or empty jump does nothing on click.
            if (task.jump != null && task.jump.length() > 0) {
                mView.advance(WebActivity.class, task.msg, task.jump);
            }
        }

        /**
         * A row shows the task text and the points it gives with its progress, e.g. "+5积分 1/3".
         */
        class TaskAdapter extends BaseRecyclerAdapter<IntegralTaskBean.IntegralTaskInfo> {
            TaskAdapter(Context context) {
                super(context, R.layout.item_do_task);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, IntegralTaskBean.IntegralTaskInfo item) {
                helper.setText(R.id.earn_type_tv, item.msg);
                helper.setText(R.id.earn_num_tv, "+" + item.integral + "积分 " + item.complete_num + "/" + item.num);
            }
        }
    }
}
