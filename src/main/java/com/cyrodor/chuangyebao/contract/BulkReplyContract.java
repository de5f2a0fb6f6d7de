/*
 * Shows a fixed list of three strings, one check box per row, and tracks which rows are checked.
 * The presenter builds the adapter in onStart, seeds it from addresses and installs it with a
 * vertical linear layout. The adapter keeps checked data positions in a set. A tap flips a box and
 * moves selectedCount up or down, and after enableSelection every bind checks rows not yet in the
 * set.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.RecyclerListContract;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;

public interface BulkReplyContract {
    interface BulkReplyView extends RecyclerListContract.RecyclerListView {

    }

    class BulkReplyPresenter extends RecyclerListContract.RecyclerListPresenter<BulkReplyView> {

        public AddressAdapter addressAdapter;

        /**
         * Seed rows, read once in onStart to fill the adapter.
         */
        List<String> addresses =new ArrayList<>(Arrays.asList("fdfd","fdf","fdfdfdf"));
        @Override
        public void onStart() {
            super.onStart();
            addressAdapter = new AddressAdapter(mContext);
            addressAdapter.addDatas(addresses);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(addressAdapter);
        }

        public class AddressAdapter extends BaseRecyclerAdapter<String> implements OnItemChildClickListener{

            /**
             * Changed only by taps: plus one on check, minus one on uncheck. Rows checked by
             * selection mode while binding are counted in boundCheckedCount instead.
             */
            public int selectedCount;

            public boolean selectable;

            public void enableSelection() {
                selectable = true;
                notifyDataSetChanged();
            }

            public int boundCheckedCount;

            /**
             * Positions of checked rows. Both taps and binding write it, and each bind reads it to
             * restore a recycled box.
             */
            private final Set<Integer> checkedPositions = new HashSet<>();

            public AddressAdapter(Context gobalContext) {
                super(gobalContext,R.layout.item_bulk_reply);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, final int position, String model) {
                bindAddress(helper,position,model);
            }

            @Override
            public void onItemChildClick(View view, int position) {
                // Taps are ignored while the adapter has no data.
                if (this.mDatas==null||this.mDatas.size()==0)return;
                switch (view.getId()) {
                    case R.id.question_check_box:
                        if (view instanceof SmoothCheckBox) {
                            SmoothCheckBox check_box = (SmoothCheckBox) view;
                            // The box's current state decides the direction, so the set and the
                            // counter follow what the user sees.
                            if (!check_box.isChecked()){
                                check_box.setChecked(true,true);
                                checkedPositions.add(position);
                                selectedCount++;
                            }
                            else
                            {
                                check_box.setChecked(false,true);
                                checkedPositions.remove(position);
                                selectedCount--;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            protected void bindAddress(ViewHolderHelper helper, int position, String address) {
                // Each bind registers this adapter as the listener for the row's check box.
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.question_check_box);

                helper.setText(R.id.question_title_tv, address);
                SmoothCheckBox check_box = (SmoothCheckBox) helper.getView(R.id.question_check_box);
                boolean checked = checkedPositions.contains(position);
                // With selection enabled, a row not yet in the set is checked with animation,
                // added and counted once. Later binds find it in the set and set it without
                // animation, so enabling with 3 rows bound raises boundCheckedCount to 3.
                if (!checked&&this.selectable){
                    boundCheckedCount++;
                    checkedPositions.add(position);
                    check_box.setChecked(true,true);
                } else {
                    check_box.setChecked(checked,false);
                }

            }
        }
    }

}
