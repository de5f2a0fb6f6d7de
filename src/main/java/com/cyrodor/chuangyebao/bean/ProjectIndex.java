/*
 * Serializable snapshot of a project's index page. It holds project identity and store figures,
 * four image-and-video sections (shop, product, pingpai, Interview), question-and-answer pairs,
 * media banners and category names. The nested static classes are all Serializable, so the whole
 * tree serializes together with its parent.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectIndex implements Serializable {
    public int projectid;
    public int custid;
    public String project_name;
    public String storenum;
    public String storearea;
    public String description;
    public IndexInfo shop;
    public IndexInfo product;
    public IndexInfo pingpai;
    public IndexInfo Interview;
    public List<Wenda> wenda;
    public List<MediaBannerInfo> banner;
    public List<String> category_name;

    /**
     * One section's media: a list of images and a list of videos, filled independently of each
     * other.
     */
    public static class IndexInfo implements Serializable {
        public List<IndexImage> imgs;
        public List<IndexVideo> video;
    }

    public static class IndexImage implements Serializable {
        public int id;
        public int catid;
        public int projectid;
        public String title;
        public String thumb;
        public String name;
        public String description;
    }

    public static class IndexVideo implements Serializable {
        public int id;
        public String logo;
        public String media_info;
        public String media_title;
        public int media_type;
        public String media_url;
        public String title;
        public String description;
        public int uid;
    }

    /**
     * Media banner entry that identifies its item by item_id and item_type and carries several URL
     * variants, the owner and the counters.
     */
    public static class MediaBannerInfo implements Serializable {
        public int id;
        public NewsCount count;
        public int item_id;
        public String item_type;
        public String title;
        public String description;
        public String url;
        public String mobi_url;
        public String media_url;
        public String web_url;
        public UserInfo owner;
        public int length;
        public int size;
        public String logo;
        public int type;
        public int publish_time;
        public String speechmaker;
        public boolean is_thumb;
        public String category_id;
        public int uid;
    }

    /**
     * Pairs one question with its list of answers, plus an isOpen boolean.
     */
    public static class Wenda implements Serializable {
        public boolean isOpen;
        public QuestionInfo question;
        public List<AnswerInfo> answer;
    }

}
