package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.io.Serializable;

public class NewsOwner implements Serializable {
    public int uid;
    public int fans_num;
    public String name;
    public String nickname;
    public String avatar_hd;
    public String avatar_s;
    public String avatar_l;
    public String user_role;
    public String changtantong;
    public String brief_intro;
    public boolean is_follow;
    public int user_type;
    public int project_id;

    /**
     * Prefers nickname, then name, and never returns null.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    public String getShowAvatar() {
        return avatar_l;
    }

    /**
     * The label type comes from FeedItemBinder.parseLabelType on the raw user_role string. It is
     * left out of JSON, where it would be read back into user_role.
     */
    @JSONField(serialize = false)
    public int getUserRole() {

        return FeedItemBinder.parseLabelType(user_role);
    }


}
