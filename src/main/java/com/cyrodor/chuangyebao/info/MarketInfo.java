/*
 * Pairs the scfx string with a list of ArticleInfo; the setter stores the list reference itself
 * and the getter returns that same reference, which is null until set.
 */
package com.cyrodor.chuangyebao.info;

import java.util.List;

public class MarketInfo {
    private String scfx;
    private List<ArticleInfo> article_list;

    public List<ArticleInfo> getArticle_list() {
        return article_list;
    }

    public String getScfx() {
        return scfx;
    }

    public void setArticle_list(List<ArticleInfo> article_list) {
        this.article_list = article_list;
    }

    public void setScfx(String scfx) {
        this.scfx = scfx;
    }
}
