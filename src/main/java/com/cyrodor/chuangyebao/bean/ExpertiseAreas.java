/*
 * Pairs a category id with its display title.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class ExpertiseAreas implements Serializable {

    public String categoryId;
    public String title;

    /**
     * Mind the argument order: the title comes first, then the categoryId.
     */
    public ExpertiseAreas(String title, String categoryId) {
        this.title = title;
        this.categoryId = categoryId;
    }
}
