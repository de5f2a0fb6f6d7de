/*
 * Holds one version record as a mutable bean with no logic of its own: an int code, a name, an
 * info text, an update URL string and an is_constraint int flag.
 */
package com.cyrodor.chuangyebao.info;

public class VersionInfo {
    /**
     * code is an int, so comparing it with another version's code is numeric; it reads as 0 until
     * set.
     */
    private int code;
    private String info;
    private int is_constraint;
    private String name;
    private String update_url;

    public int getCode() {
        return this.code;
    }

    public String getInfo() {
        return this.info;
    }

    public int getIs_constraint() {
        return this.is_constraint;
    }

    public String getName() {
        return this.name;
    }

    public String getUpdate_url() {
        return this.update_url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIs_constraint(int is_constraint) {
        this.is_constraint = is_constraint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }
}
