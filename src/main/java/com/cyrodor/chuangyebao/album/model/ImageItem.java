/*
 * Plain public fields; only isSelected has a default (false), and the three strings stay null
 * until they are filled.
 */
package com.cyrodor.chuangyebao.album.model;

import java.io.Serializable;

/**
 * 相册里的一张图片，由 AlbumHelper 从媒体库读出，可整体放进 Intent 传给图片网格页。
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
