/*
 * Splits a list into header rows and content rows by each entity's isHeader flag. The flag picks
 * view type SECTION_HEADER_VIEW or 0, the view type picks the header or content layout, and
 * binding goes to setHeadData or setContentData.
 */
package org.lorsanex.footstone.adapter;

import android.content.Context;

import org.lorsanex.footstone.adapter.entity.SectionEntity;

import java.util.List;

/**
 * 分组适配器：SectionEntity.isHeader 的条目用分组头布局，其余用内容布局
 */
public abstract class BaseRecyclerSectionAdapter<T extends SectionEntity> extends BaseRecyclerAdapter<T> {
    public static final int SECTION_HEADER_VIEW = 0x444;
    private final int mSectionHeadLayoutId;

    public BaseRecyclerSectionAdapter(Context context, int sectionHeadLayoutId, int contentLayoutId, List<T> datas) {
        super(context, contentLayoutId, datas);
        mSectionHeadLayoutId = sectionHeadLayoutId;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Content rows use type 0, so the header constant must differ from 0 to keep the two
        // layouts apart.
        return getItem(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? mSectionHeadLayoutId : mLayoutId;
    }

    @Override
    protected void setItemData(ViewHolderHelper helper, int position, T item) {
        // Dispatch reads isHeader from the item itself, the same flag that chose the layout.
        if (item.isHeader) {
            setHeadData(helper, position, item);
        } else {
            setContentData(helper, position, item);
        }
    }

    protected abstract void setHeadData(ViewHolderHelper helper, int position, T item);

    protected abstract void setContentData(ViewHolderHelper helper, int position, T item);
}
