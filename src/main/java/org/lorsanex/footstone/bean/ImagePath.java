/*
 * Serializable holder for one image's remote path, local path and an empty flag.
 */
package org.lorsanex.footstone.bean;

import java.io.Serializable;

/**
 * 图片地址: 网络地址, 本地地址, 以及是否没有图片
 */
public class ImagePath implements Serializable {
    public String imagePath;
    public String imageLocalPath;
    public boolean imageEmpty;
}
