package com.cyrodor.chuangyebao.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.cyrodor.chuangyebao.info.SearchWendaInfo;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;

/**
 * This TypeToken subclass keeps the nested generic type at runtime, so Gson can build
 * SearchWendaInfo items.
 */
class SearchWendaFragment$2
extends TypeToken<WSSearchData<WSSearchListData<SearchWendaInfo>>> {
    final SearchWendaFragment fragment;

    SearchWendaFragment$2(SearchWendaFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
