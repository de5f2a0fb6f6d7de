package com.cyrodor.chuangyebao.info.manager;

import java.util.List;

/**
 * Fixes the WSData payload type to List<T> for list responses.
 */
public class WSListData<T> extends WSData<List<T>> {
    /**
     * 置顶的几项，话题的帖子列表才有
     */
    private List<T> top;

    public WSListData() {
    }

    /**
     * Passes state and msg straight to WSData.
     */
    public WSListData(int state, String msg) {
        super(state, msg);
    }

    /**
     * 列表数据，即 data
     */
    public List<T> getList() {
        return getData();
    }

    public List<T> getTop() {
        return top;
    }
}
