/*
 * Serializable holder of a category's description, keywords and title, all private fields.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class ProjectCategoryData implements Serializable {
    private String description;
    private String keywords;
    private String title;
}
