/*
 * Holds the result of an upload: the file name and a preview url.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class UploadInfo implements Serializable {

    public String filename;
    public String preview_url;
}
