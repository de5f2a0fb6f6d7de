/*
 * Holds five lists side by side plus a totle_size count, all with plain getters and setters. Every
 * list shares the single type parameter T, so one instance holds one element type across all five
 * lists.
 */
package com.cyrodor.chuangyebao.info.manager;

import java.util.List;

public class WSSearchListData<T> {
    private List<T> article;
    private List<T> qiye;
    /**
     * totle_size is stored separately and is not computed from the list sizes; it reads as 0 until
     * set.
     */
    private int totle_size;
    private List<T> users;
    private List<T> wenda;
    private List<T> xiangmu;

    public List<T> getArticle() {
        return this.article;
    }

    public List<T> getQiye() {
        return this.qiye;
    }

    public int getTotle_size() {
        return this.totle_size;
    }

    public List<T> getUsers() {
        return this.users;
    }

    public List<T> getWenda() {
        return this.wenda;
    }

    public List<T> getXiangmu() {
        return this.xiangmu;
    }

    public void setArticle(List<T> article) {
        this.article = article;
    }

    public void setQiye(List<T> qiye) {
        this.qiye = qiye;
    }

    public void setTotle_size(int totle_size) {
        this.totle_size = totle_size;
    }

    public void setUsers(List<T> users) {
        this.users = users;
    }

    public void setWenda(List<T> wenda) {
        this.wenda = wenda;
    }

    public void setXiangmu(List<T> xiangmu) {
        this.xiangmu = xiangmu;
    }
}
