/*
 * Chooses each row's layout from its entity's item type. getDefItemViewType reads the type,
 * getItemLayoutId maps it through the table filled by addItemType, and binding goes to
 * setMultiData.
 */
package org.lorsanex.footstone.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

import java.util.List;

/**
 * 多布局适配器：条目类型取 MultiItemEntity.getItemType()，布局由 addItemType 登记
 */
public abstract class BaseRecyclerMultiItemAdapter<T extends MultiItemEntity> extends BaseRecyclerAdapter<T> {
    /**
     * A type that was never registered maps to 0, the SparseIntArray default, so every type in the
     * data needs an addItemType call first.
     */
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseRecyclerMultiItemAdapter(Context context, List<T> datas) {
        // Layout 0 goes to the base because the layouts come from mLayouts, one per type.
        super(context, 0, datas);
    }

    protected void addItemType(int type, int layoutId) {
        mLayouts.put(type, layoutId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }

    @Override
    protected void setItemData(ViewHolderHelper helper, int position, T item) {
        setMultiData(helper, position, item);
    }

    protected abstract void setMultiData(ViewHolderHelper helper, int position, T item);
}
