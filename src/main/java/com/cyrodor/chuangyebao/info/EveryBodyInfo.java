package com.cyrodor.chuangyebao.info;

/**
 * 大家说的一篇帖子
 */
public class EveryBodyInfo {
    private String article_id;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
}
