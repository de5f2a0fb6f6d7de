/*
 * A serializable holder of six String fields: summary, description, media URL and cover, and
 * links.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class BusinessDetail implements Serializable {

    public String summary;
    public String des;
    public String media_url;
    public String media_logo;
    public String changtantong;
    public String url;
}
