/*
 * Describes a page to open: a wapUrl plus an optional title, content, thumbnail, user id and
 * display flags. Each of the eight constructors sets a different subset of fields and leaves the
 * rest null or false. No constructor sets isHideHeader, isShowClose or isShowNav, so only their
 * setters can turn them on. getTitle is the one accessor with logic, and the class implements
 * Serializable so instances can be serialized.
 */
package com.cyrodor.chuangyebao.info;

import java.io.Serializable;

public class WebInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4277117217530986534L;
    private String content;
    private boolean isHideHeader;
    private boolean isShare;
    private boolean isShowClose;
    private boolean isShowNav;
    private boolean isType;
    private String thumb;
    private String title;
    private String userId;
    private String wapUrl;

    public WebInfo(String title, String wapUrl) {
        this.title = title;
        this.wapUrl = wapUrl;
    }

    public WebInfo(String title, String wapUrl, String userId) {
        this.title = title;
        this.wapUrl = wapUrl;
        this.userId = userId;
    }

    /**
     * Here the third argument is thumb, but in the five-argument constructor with three Strings
     * the third is content and the fourth is thumb, so passing arguments to the wrong overload
     * swaps the two.
     */
    public WebInfo(String title, String wapUrl, String thumb, boolean isShare) {
        this.title = title;
        this.wapUrl = wapUrl;
        this.thumb = thumb;
        this.isShare = isShare;
    }

    public WebInfo(String title, String wapUrl, String thumb, boolean isShare, boolean isType) {
        this.title = title;
        this.wapUrl = wapUrl;
        this.thumb = thumb;
        this.isShare = isShare;
        this.isType = isType;
    }

    public WebInfo(String title, String wapUrl, String content, String thumb, boolean isShare) {
        this.title = title;
        this.wapUrl = wapUrl;
        this.content = content;
        this.thumb = thumb;
        this.isShare = isShare;
    }

    public WebInfo(String title, String wapUrl, String content, String thumb, boolean isShare, boolean isType) {
        this.title = title;
        this.wapUrl = wapUrl;
        this.content = content;
        this.thumb = thumb;
        this.isShare = isShare;
        this.isType = isType;
    }

    /**
     * Sets isType without isShare, so a page built this way has isShare false.
     */
    public WebInfo(String title, String wapUrl, boolean isType) {
        this.title = title;
        this.wapUrl = wapUrl;
        this.isType = isType;
    }

    /**
     * Only wapUrl is set; getTitle still returns "" rather than null for an instance built this
     * way.
     */
    public WebInfo(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getContent() {
        return this.content;
    }

    public String getThumb() {
        return this.thumb;
    }

    public String getTitle() {
        // A null title is replaced by "" and stored, so after the first call the field is no
        // longer null (and serializes as ""); setTitle(null) brings the null back until the next
        // read.
        if (this.title == null) {
            this.title = "";
        }
        return this.title;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getWapUrl() {
        return this.wapUrl;
    }

    public boolean isHideHeader() {
        return this.isHideHeader;
    }

    public boolean isShare() {
        return this.isShare;
    }

    public boolean isShowClose() {
        return this.isShowClose;
    }

    public boolean isShowNav() {
        return this.isShowNav;
    }

    public boolean isType() {
        return this.isType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHideHeader(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
    }

    public void setShare(boolean isShare) {
        this.isShare = isShare;
    }

    public void setShowClose(boolean isShowClose) {
        this.isShowClose = isShowClose;
    }

    public void setShowNav(boolean isShowNav) {
        this.isShowNav = isShowNav;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(boolean isType) {
        this.isType = isType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }
}
