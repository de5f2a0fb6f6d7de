/*
 * Binds search-result companies with the logo as icon, then customer name, trade name and address
 * as the three text slots of the row.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.SearchQiyeInfo;

import java.util.List;

/**
 * 搜索到的企业：标志、名字、行业、地址
 */
public class EnterpriseListAdapter extends OldListAdapter<SearchQiyeInfo> {

    public EnterpriseListAdapter(Context context, List<SearchQiyeInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, SearchQiyeInfo item) {
        setIcon(holder, item.getLogo());
        setTexts(holder, item.getCustname(), item.getTrade_name(), item.getAddress());
    }
}
