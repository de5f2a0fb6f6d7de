/*
 * Describes one allowed file type: its type, extension and size.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class FileTypeInfo implements Serializable {

    public String type;
    public String extension;
    public int size;
}
