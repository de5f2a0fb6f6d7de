/*
 * Home page payload: two lists of the same Banner shape, a list of recommended SuperInfo items,
 * and one link string.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class IndexRecommend implements Serializable {

    public List<Banner> banner;
    public List<Banner> reyi;
    public List<SuperInfo> recommend;

    //主页面底部边框链接
    public String ActivityUrl;

    /**
     * Each banner pairs a link and a thumbnail with its sort, status and time fields.
     */
    public static class Banner implements Serializable {

        public int id;
        public int position_id;
        public int content_id;
        public int recommend_type;
        public String link;
        public String title;
        public String description;
        public String thumb_url;
        public int sort;
        public int status;
        public long create_time;
        public long update_time;
    }
}
