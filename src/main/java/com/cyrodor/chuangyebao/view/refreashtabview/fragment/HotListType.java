/*
 * Gson TypeToken that captures WSListData<TopicDetailCardInfo>, letting setHotListBundle parse the
 * whole response into that generic type.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.google.gson.reflect.TypeToken;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;

class HotListType extends TypeToken<WSListData<TopicDetailCardInfo>> {
    final ArticleFragmentDemo fragment;

    HotListType(ArticleFragmentDemo articleFragmentDemo) {
        fragment = articleFragmentDemo;
    }
}
