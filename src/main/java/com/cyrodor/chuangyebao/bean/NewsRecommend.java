/*
 * One recommended article's id and title, which NewsInfo.getRecommendList parses from its
 * recommend text.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class NewsRecommend implements Serializable {
    public int article_id;
    public String title;
}
