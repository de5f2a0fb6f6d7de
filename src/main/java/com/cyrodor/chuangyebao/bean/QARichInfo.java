/*
 * One rich span: the character offset where richName starts in the text, and an associated uid.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class QARichInfo implements Serializable {
    public int position;
    public int uid;
    public String richName;
}
