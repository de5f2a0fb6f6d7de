/*
 * Holds one success case for a list: title, description, thumbnail and link, with two boolean
 * flags, status, sort order and input time as public fields.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class SuccessCase implements Serializable {

    public int content_id;
    public int recommend_type;
    public String link;
    public boolean isRecommend;

    public boolean isNew;

    public String title;
    public String description;
    public int status;
    public int input_time;

    public String thumburl;
    public int sort;
    public int id;
}
