/*
 * A serializable config with three strings, each read as a comma-separated min and max pair. The
 * six getters turn them into ints through getCount, which returns -1 when a bound is missing or
 * unreadable.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.lorsanex.footstone.log.Logger;

public class AppConfig implements Serializable {

    public String article_title;// 文章标题
    public String article_content;// 文章内容
    public String video_title;// 视频标题

    public int getArticleTitleMin() {
        return getMin(article_title);
    }

    public int getArticleTitleMax() {
        return getMax(article_title);
    }

    public int getArticleContentMin() {
        return getMin(article_content);
    }

    public int getArticleContentMax() {
        return getMax(article_content);
    }

    public int getVideoTitleMin() {
        return getMin(video_title);
    }

    public int getVideoTitleMax() {
        return getMax(video_title);
    }

    private int getMin(String content) {
        return getCount(content, false, -1);
    }

    private int getMax(String content) {
        return getCount(content, true, -1);
    }

    /**
     * index picks part 0 or 1 after the split: "5, 30" gives 5 and 30, while "5" gives 5 and then
     * -1 after the caught index error is logged. Null or empty content returns def without
     * logging.
     */
    private int getCount(String content, boolean index, int def) {
        if (!TextUtils.isEmpty(content)) {
            String[] arr = content.split(",");
            try {
                return Integer.parseInt(arr[index ? 1 : 0].trim());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

        }
        return def;
    }
}
