/*
 * Shows a list of rows, each with a check box. On start the presenter builds the adapter, fills it
 * from datas and attaches it to the inherited recyclerView with a vertical LinearLayoutManager.
 * The adapter keeps per-position checked and preselected flags in two sparse arrays.
 * enableCheckMode makes the next bind of each row check it, and taps on a row's check box toggle
 * its flag and checkedCount. The bind path and the click path both write checkedStates, so a row's
 * state survives view recycling.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.util.SparseBooleanArray;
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

    class BulkReplyPresenter extends BasePresenter2<BulkReplyView> {

        public BulkReplyAdapter adapter;

        /**
         * Initial rows handed to the adapter in onStart, one list row per string.
         */
        List<String> datas = new ArrayList<>(Arrays.asList("fdfd", "fdf", "fdfdfdf"));

        @Override
        public void onStart() {
            super.onStart();

            adapter = new BulkReplyAdapter(mContext);
            adapter.addDatas(datas);

            // recyclerView is inherited from BasePresenter2 and must already be set when onStart
            // runs.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);

        }

        public class BulkReplyAdapter extends BaseRecyclerAdapter<String> implements OnItemChildClickListener {

            /**
             * Once set by enableCheckMode, this adapter does not reset it.
             */
            public boolean checkMode;
            /**
             * Counts only check-box taps: +1 for a tap that checks, -1 for one that unchecks. Rows
             * checked automatically while binding in check mode leave it unchanged.
             */
            public int checkedCount;
            /**
             * Raised once for each row checked automatically while binding in check mode; it is
             * not lowered anywhere in this class.
             */
            public int preselectedCount;

            // Check state and preselection are kept per item position, not per recycled view.
            private final SparseBooleanArray checkedStates = new SparseBooleanArray();
            private final SparseBooleanArray preselectedStates = new SparseBooleanArray();

            public BulkReplyAdapter(Context context) {
                super(context, R.layout.item_bulk_reply);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, String data) {
                bindItem(helper, position, data);
            }

            protected void bindItem(ViewHolderHelper helper, int position, String title) {
                // The adapter handles child clicks itself and registers only the check box id, so
                // onItemChildClick receives only that view.
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.question_check_box);
                helper.setText(R.id.question_title_tv, title);

                SmoothCheckBox checkBox = helper.getView(R.id.question_check_box);

                // Acts only in check mode and only on unchecked items not yet preselected. Otherwise
                // binding restores the item's own state.
                if (!checkedStates.get(position) && checkMode && !preselectedStates.get(position)) {
                    // Example: after enableCheckMode, binding row 2 while it is unchecked and
                    // unmarked checks it with animation and sets both flags. A later rebind of row
                    // 2 takes the else branch, so a user's uncheck is kept until enableCheckMode
                    // clears the preselection.
                    preselectedCount++;
                    preselectedStates.put(position, true);
                    checkedStates.put(position, true);
                    checkBox.setChecked(true, true);
                } else {
                    // No animation here, so a recycled view shows the stored state at once.
                    // Positions with no entry read as false.
                    checkBox.setChecked(checkedStates.get(position), false);
                }
            }

            // 开启全选模式并刷新列表
            public void enableCheckMode() {
                checkMode = true;
                // A tap on select-all checks again the rows the user unchecked.
                preselectedStates.clear();

                // Rebinding every visible row is what applies the preselection in bindItem.
                notifyDataSetChanged();
            }

            @Override
            public void onItemChildClick(View v, int position) {
                // With no data there is no row to toggle, so the click is ignored.
                if (mDatas == null || mDatas.size() == 0) return;
                switch (v.getId()) {
                    case R.id.question_check_box:
                        if (v instanceof SmoothCheckBox) {
                            SmoothCheckBox checkBox = (SmoothCheckBox) v;
                            // The toggle reads the view's own checked state, then writes the new
                            // value back to checkedStates so later binds of this position restore
                            // it.
                            if (!checkBox.isChecked()) {
                                checkBox.setChecked(true, true);
                                checkedStates.put(position, true);
                                checkedCount++;
                            } else {
                                checkBox.setChecked(false, true);
                                checkedStates.put(position, false);
                                checkedCount--;
                            }
                        }
                        break;
                }
            }
        }
    }

}
