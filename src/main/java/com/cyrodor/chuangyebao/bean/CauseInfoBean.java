/*
 * A serializable id and text pair; the one-argument constructor sets only cont and leaves id at 0.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class CauseInfoBean implements Serializable {
    public int id;
    public String cont;

    public CauseInfoBean(String cont) {
        this.cont = cont;
    }

    public CauseInfoBean() {
    }
}
