/*
 * Holds one media file's name, path, size and duration.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class MediaStoreInfo implements Serializable{

    public String name;
    public String path;
    public long size;
    public long duration;
}
