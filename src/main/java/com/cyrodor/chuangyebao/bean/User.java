/*
 * Holds a user shown in lists, with counts, profile text, good_at entries, follow state and a
 * selection flag. Its helpers turn these into display values.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.util.List;

public class User {

    public int user_id;
    public int answer_num; //回答数量
    public int fans_num;
    public String title;

    public String display_name;
    public String avatar;
    public String user_role;
    public String brief_intro;
    public String signature;

    public List<GoodAtBean> good_at;
    public boolean is_follow;

    public boolean isSelected;


    /**
     * Falls back to an empty string when display_name is null or empty, so the result is never
     * null.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(display_name)) return display_name;
        return "";
    }

    public String getShowAvatar() {
        return avatar;
    }

    /**
     * The role text is mapped to a code by FeedItemBinder.parseLabelType.
     */
    public int getUserRole() {
        return FeedItemBinder.parseLabelType(user_role);
    }

    /**
     * Joins the good_at names with 、, so for names A and B the builder holds A、B、 and the trailing
     * mark is cut to give A、B. A null or empty list gives an empty string.
     */
    public String getGoodAtString() {
        StringBuilder result = new StringBuilder();
        if (good_at != null && good_at.size() > 0) {
            for (GoodAtBean goodAtBean : good_at) {
                result.append(goodAtBean.name).append("、");
            }
            // drop the trailing separator
            return result.toString().substring(0, result.length() - 1);
        }
        return result.toString();
    }


}
