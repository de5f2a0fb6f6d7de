/*
 * Holds the upload limits on file size and count, plus a keyed table of allowed file types kept in
 * insertion order.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class FileConfigInfo implements Serializable {

    public int upload_max_filesize;
    public int upload_max_filenum;
    public LinkedHashMap<String, FileTypeInfo> mime_types;
}
