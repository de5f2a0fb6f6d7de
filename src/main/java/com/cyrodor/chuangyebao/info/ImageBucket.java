/*
 * Public name, ImageItem list and count; count starts at 0 and is not tied to the list's size.
 */
package com.cyrodor.chuangyebao.info;

import com.cyrodor.chuangyebao.album.model.ImageItem;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
