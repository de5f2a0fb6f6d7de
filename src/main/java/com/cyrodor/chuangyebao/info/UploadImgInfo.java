/*
 * Holds the name and url returned by an image upload, as plain strings with a getter and setter
 * each.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 上传图片的应答：文件名和地址
 */
public class UploadImgInfo {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
