package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BasePresenter2;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseView;
import com.cyrodor.chuangyebao.widget.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;

public interface BulkReplyContract {

    interface BulkReplyView extends BaseView {

    }

    /**
     * Shows a checkable list of reply items in the base presenter's recyclerView.
     */
    class BulkReplyPresenter extends BasePresenter2<BulkReplyView> {

        public BulkReplyAdapter adapter;

        /**
         * Initial list contents. They are handed to the adapter in onStart.
         */
        List<String> datas = new ArrayList<>(Arrays.asList("fdfd", "fdf", "fdfdfdf"));

        @Override
        public void onStart() {
            super.onStart();

            adapter = new BulkReplyAdapter(mContext);
            adapter.addDatas(datas);

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);

        }

        /**
         * The adapter is also its own child-click listener. Its counters are public so the view
         * can read them.
         */
        public class BulkReplyAdapter extends BaseRecyclerAdapter<String> implements OnItemChildClickListener {

            public boolean checkMode;
            /**
             * checkedCount follows user taps. preselectedCount counts boxes checked automatically
             * by check mode during binding. The two counters are separate.
             */
            public int checkedCount;
            public int preselectedCount;

            public BulkReplyAdapter(Context context) {
                super(context, R.layout.item_bulk_reply);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, String data) {
                bindItem(helper, position, data);
            }

            protected void bindItem(ViewHolderHelper helper, int position, String title) {
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.question_check_box);
                helper.setText(R.id.question_title_tv, title);

                SmoothCheckBox checkBox = helper.getView(R.id.question_check_box);

                // Acts only in check mode and only on unchecked boxes. Binding never unchecks a
                // box.
                if (!checkBox.isChecked() && checkMode) {
                    preselectedCount++;
                    checkBox.setChecked(true, true);
                }
            }

            // 开启全选模式并刷新列表
            public void enableCheckMode() {
                checkMode = true;

                // A full rebind sends every visible row through bindItem, which checks it.
                notifyDataSetChanged();
            }

            @Override
            public void onItemChildClick(View v, int position) {
                // Clicks are ignored while the list is empty.
                if (mDatas == null || mDatas.size() == 0) return;
                switch (v.getId()) {
                    case R.id.question_check_box:
                        if (v instanceof SmoothCheckBox) {
                            SmoothCheckBox checkBox = (SmoothCheckBox) v;
                            // Toggles with animation and keeps checkedCount in step: +1 on check,
                            // -1 on uncheck.
                            if (!checkBox.isChecked()) {
                                checkBox.setChecked(true, true);
                                checkedCount++;
                            } else {
                                checkBox.setChecked(false, true);
                                checkedCount--;
                            }
                        }
                        break;
                }
            }
        }
    }

}
