/*
 * Extends WSData with a List<T> payload and adds four more lists plus two single T values. It has
 * getters only, so no method here assigns these fields.
 */
package com.cyrodor.chuangyebao.info.manager;

import java.util.List;

public class WSListData<T> extends WSData<List<T>> {
    /**
     * 置顶的几项，话题的帖子列表才有
     */
    private List<T> top;
    private List<T> list;
    /**
     * 话题页的热门话题和我的话题
     */
    private List<T> hot_list;
    private List<T> my_list;
    /**
     * 话题成员页的版主和成员；T 是成员的列表
     */
    private T master;
    private T member;

    public WSListData() {
    }

    /**
     * Passes state and msg to WSData and leaves every field declared in this class null.
     */
    public WSListData(int state, String msg) {
        super(state, msg);
    }

    /**
     * 分页列表的一页（data 里的对象才有）
     */
    public List<T> getList() {
        return list;
    }

    public List<T> getTop() {
        return top;
    }

    public List<T> getHot_list() {
        return hot_list;
    }

    public List<T> getMy_list() {
        return my_list;
    }

    public T getMaster() {
        return master;
    }

    public T getMember() {
        return member;
    }
}
