/*
 * Shows a full-screen dialog where the user reorders channels by dragging and moves them between a
 * selected and an unselected group by tapping an action icon. Both lists arrive through the
 * argument bundle and are merged into one adapter list: a header of type 1, the selected channels
 * (the first two typed 2, the rest 3), a header of type 4, then the unselected channels typed 5. A
 * four-column grid shows headers across a full row, and an ItemTouchHelper lets an item be dragged
 * only among items of its own type. Every move, add and remove is reported to the ChannelListener
 * with indices within each group's own list. For those indices to be right, selectedCount must
 * match the adapter list.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Channel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.log.Logger;

/**
 * 调整频道 - 对话框
 */

public class ChannelDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Bundle keys under which newInstance stores the two lists and onViewCreated reads them back.
     */
    public static String KEY_SELECTED = "dataSelected";
    public static String KEY_UNSELECTED = "dataUnselected";


    @BindView(R.id.actionbar)
    RelativeLayout actionbar;
    @BindView(R.id.actionbar_back)
    ImageView actionbarBack;
    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    @BindView(R.id.channel_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_channel)
    LinearLayout activityChannel;

    /**
     * Set in onCreateView and released in onDestroyView; a second unbind on the same binder
     * throws.
     */
    private Unbinder unbinder;
    private ChannelAdapter adapter;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Adapter's backing list in display order: header, selected channels, header, unselected
     * channels; listener positions are derived from this layout.
     */
    private List<Channel> channels;
    /**
     * Count of selected channels, including the two fixed ones. Adds and removes keep it in step
     * with the list, because it is used to turn adapter positions into group indices and to find
     * where new selections are inserted.
     */
    private int selectedCount;
    /**
     * Count of unselected channels; on removal it gives the index at which the appended channel
     * lands in the unselected list.
     */
    private int unselectedCount;
    private ChannelListener channelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public void setOnChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Both lists are cast to Serializable, so they must be Serializable implementations such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static ChannelDialogFragment newInstance(List<Channel> dataSelected, List<Channel> dataUnselected) {
        ChannelDialogFragment dialogFragment = new ChannelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SELECTED, (Serializable) dataSelected);
        bundle.putSerializable(KEY_UNSELECTED, (Serializable) dataUnselected);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 is DialogFragment.STYLE_NORMAL; the theme removes the title bar and fills the
        // screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog can be null when the fragment is not shown as a dialog, so the animation
            // is only set when one exists.
            dialog.getWindow().setWindowAnimations(R.style.anim_bottom_up_style);
        }
        View view = inflater.inflate(R.layout.activity_channel, null);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        Bundle bundle = getArguments();

        // These are the argument lists themselves; the type changes below mutate the Channel
        // objects inside them.
        List<Channel> selectedList = (List<Channel>) bundle.getSerializable(KEY_SELECTED);
        List<Channel> unSelectedList = (List<Channel>) bundle.getSerializable(KEY_UNSELECTED);
        setItemTypes(selectedList, 3);
        setItemTypes(unSelectedList, 5);
        // the first two selected channels are fixed
        selectedList.get(0).setItemType(2);
        selectedList.get(1).setItemType(2);

        selectedCount = selectedList.size();
        unselectedCount = unSelectedList.size();
        channels = new ArrayList<>();
        // The type 1 and type 4 entries are header rows, not real channels; they sit at positions
        // 0 and selectedCount + 1.
        channels.add(new Channel(1, "我的频道", 0));
        channels.addAll(selectedList);
        channels.add(new Channel(4, "推荐频道", 0));
        channels.addAll(unSelectedList);

        adapter = new ChannelAdapter(getContext());
        adapter.setDatas(channels);
        mRecyclerView.setAdapter(adapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Headers span all four columns, so each group starts on its own row; every channel cell
        // takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Channel item = (Channel) adapter.getItem(position);
                switch (item.getItemType()) {
                    case 1:
                    case 4:
                        return 4;
                    default:
                        return 1;
                }
            }
        });

        mRecyclerView.setLayoutManager(gridLayoutManager);
        ItemTouchCallback touchCallback = new ItemTouchCallback();

        // Attaching the helper enables long-press dragging driven by ItemTouchCallback.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Overwrites the type of every channel in data; an empty list is left unchanged.
     */
    private void setItemTypes(List<Channel> data, int itemType) {
        for (Channel channel : data) {
            channel.setItemType(itemType);
        }
    }

    /**
     * Drag-only callback: swiping is off, and an item moves only onto another item of the same
     * movable type.
     */
    class ItemTouchCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            int dragFlags;
            if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
                // up, down, left and right
                dragFlags = 15;
            } else {
                // up and down
                dragFlags = 3;
            }

            // The second argument 0 gives no swipe directions.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The view types are compared with the channel item types. Dropping a type 3 item onto
            // a fixed type 2 item, a header or a type 5 item returns false, so the item stays in
            // place.
            int startType = viewHolder.getItemViewType();
            int toType = target.getItemViewType();

            Logger.e("startType:" + startType + " toType:" + toType);
            if (startType == toType &&
                (startType == 3 || startType == 5)) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Logger.e("fromPosition:" + fromPosition + " toPosition:" + toPosition);
                // Adjacent swaps shift the item while keeping the others in order. Moving from 2
                // to 5 swaps (2,3), (3,4) and (4,5), so the old items 3 to 5 each move up by one.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(adapter.getDatas(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(adapter.getDatas(), i, i - 1);
                    }
                }

                adapter.notifyItemMoved(fromPosition, toPosition);

                // Turns adapter positions into indices within each group list. Selected channels
                // follow one header, so position 3 becomes 2. Unselected channels follow the
                // header, selectedCount channels and the second header, so with 6 selected,
                // position 8 becomes 0.
                if (channelListener != null) {
                    if (startType == 3) {
                        fromPosition--;
                        toPosition--;
                    } else {
                        fromPosition = fromPosition - selectedCount - 2;
                        toPosition = toPosition - selectedCount - 2;
                    }
                    channelListener.onChannelMoved(startType, fromPosition, toPosition);
                }

                return true;
            }

            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A non-zero state means a drag has started (0 is ACTION_STATE_IDLE); the row stays
            // highlighted until clearView.
            if (actionState != 0) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Colour 0 is fully transparent, which removes the drag highlight.
            viewHolder.itemView.setBackgroundColor(0);
        }
    }

    /**
     * Registers the five item types with two layouts, header rows and channel cells;
     * convertChannel then fills each row according to its type.
     */
    class ChannelAdapter extends BaseRecyclerMultiItemAdapter {

        public ChannelAdapter(Context context) {
            super(context, null);

            addItemType(1, R.layout.item_channel_title);
            addItemType(2, R.layout.item_channel);
            addItemType(3, R.layout.item_channel);
            addItemType(4, R.layout.item_channel_title);
            addItemType(5, R.layout.item_channel);
        }

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity multiItemEntity) {
            convertChannel(helper, position, (Channel) multiItemEntity);
        }

        /**
         * For channel cells, the type sets the text colour and decides whether the action icon
         * shows delete, add or nothing.
         */
        protected void convertChannel(final ViewHolderHelper helper, final int position, Channel item) {
            helper.setText(R.id.channel_name, item.Title);
            switch (item.getItemType()) {
                case 1:
                    helper.setText(R.id.channel_hint, "拖动调整顺序");
                    break;
                case 2:
                    if (item.Title.equals("关注")) {
                        helper.setTextColorRes(R.id.channel_name, R.color.colorGray);
                        helper.setVisibility(R.id.channel_action, View.GONE);
                    } else if (item.Title.equals("推荐")) {
                        helper.setTextColorRes(R.id.channel_name, R.color.colorTheme);
                        helper.setVisibility(R.id.channel_action, View.GONE);
                    }
                    break;
                case 3:
                    helper.setTextColorRes(R.id.channel_name, R.color.colorDark);
                    helper.setImageResource(R.id.channel_action, R.drawable.icon_channel_delete);
                    helper.setVisibility(R.id.channel_action, View.VISIBLE);
                    helper.setItemChildClickListener(R.id.channel_action);
                    helper.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(View childView, int position) {
                            // Removes a selected channel: it is taken out at its position, retyped
                            // 5 and appended at the end, so it becomes the last unselected
                            // channel. The callback gets position - 1, its old index in the
                            // selected list, and unselectedCount - 1, its new index; position 4
                            // with 5 unselected afterwards gives (3, 4).
                            Channel item = (Channel) adapter.getItem(position);
                            selectedCount--;
                            unselectedCount++;
                            adapter.getDatas().remove(position);
                            item.setItemType(5);
                            adapter.addData(adapter.getDataCount(), item);
                            if (channelListener != null) {
                                channelListener.onChannelRemoved(position - 1, unselectedCount - 1);
                            }
                        }
                    });
                    break;
                case 4:
                    helper.setText(R.id.channel_hint, "点击添加频道");
                    break;
                case 5:
                    helper.setTextColorRes(R.id.channel_name, R.color.colorDark);
                    helper.setImageResource(R.id.channel_action, R.drawable.icon_channel_add);
                    helper.setVisibility(R.id.channel_action, View.VISIBLE);
                    helper.setItemChildClickListener(R.id.channel_action);
                    helper.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(View childView, int position) {
                            // Adds a channel: the counts change first, so selectedCount already
                            // includes it. It is inserted at index selectedCount, just after the
                            // last selected channel, and the source index position - selectedCount
                            // - 1 equals position minus the old count minus 2. With 6 selected
                            // before, position 10 gives 10 - 7 - 1 = 2, and the target index is 6.
                            Channel item = (Channel) adapter.getItem(position);
                            selectedCount++;
                            unselectedCount--;
                            adapter.getDatas().remove(position);
                            item.setItemType(3);
                            adapter.addData(selectedCount, item);
                            if (channelListener != null) {
                                channelListener.onChannelAdded(position - selectedCount - 1, selectedCount - 1);
                            }
                        }
                    });
                    break;
            }
        }
    }

    @OnClick(R.id.actionbar_back)
    public void onClick(View view) {
        dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The external listener runs after DialogFragment's own dismissal handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so they are not held after the view hierarchy is gone.
        unbinder.unbind();
    }

    /**
     * Positions are indices within each group list, not adapter positions; for moves, type is 3
     * for selected channels and 5 for unselected ones.
     */
    public interface ChannelListener {

        void onChannelMoved(int type, int fromPosition, int toPosition);

        void onChannelAdded(int fromPosition, int toPosition);

        void onChannelRemoved(int fromPosition, int toPosition);
    }
}
