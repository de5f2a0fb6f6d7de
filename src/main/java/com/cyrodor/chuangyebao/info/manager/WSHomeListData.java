/*
 * Bundles exactly five typed lists (HomeBanner, ProjectItemInfo, HomeWenda, HomeSpecial,
 * StoryInfo), each under its data_ field, together with a msg string and an int state. Every list
 * and msg start as null and state as 0. The setters assign their arguments directly, so each
 * getter returns the same list object that was set.
 */
package com.cyrodor.chuangyebao.info.manager;

import com.cyrodor.chuangyebao.info.HomeBanner;
import com.cyrodor.chuangyebao.info.HomeSpecial;
import com.cyrodor.chuangyebao.info.HomeWenda;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.StoryInfo;

import java.util.List;

public class WSHomeListData {
    private List<HomeBanner> data_banner;
    private List<ProjectItemInfo> data_cztj;
    private List<HomeWenda> data_jcwd;
    private List<HomeSpecial> data_spt;
    private List<StoryInfo> data_zzs;
    /**
     * msg and state are declared here rather than inherited, unlike WSListData and
     * WSSpecialListData, which take them from WSData.
     */
    private String msg;
    private int state;

    public List<HomeBanner> getData_banner() {
        return data_banner;
    }

    public List<ProjectItemInfo> getData_cztj() {
        return data_cztj;
    }

    public List<HomeWenda> getData_jcwd() {
        return data_jcwd;
    }

    public List<HomeSpecial> getData_spt() {
        return data_spt;
    }

    public List<StoryInfo> getData_zzs() {
        return data_zzs;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public void setData_banner(final List<HomeBanner> data_banner) {
        this.data_banner = data_banner;
    }

    public void setData_cztj(final List<ProjectItemInfo> data_cztj) {
        this.data_cztj = data_cztj;
    }

    public void setData_jcwd(final List<HomeWenda> data_jcwd) {
        this.data_jcwd = data_jcwd;
    }

    public void setData_spt(final List<HomeSpecial> data_spt) {
        this.data_spt = data_spt;
    }

    public void setData_zzs(final List<StoryInfo> data_zzs) {
        this.data_zzs = data_zzs;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public void setState(final int state) {
        this.state = state;
    }

}
