/*
 * Holds one favorite entry, adding to Channel the topic id and type, picture, title, time, video
 * type and the author's avatar, nickname and role.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class UserFavorite extends Channel implements Serializable {

    public int topic_id;
    public String pic;
    public String title;
    public long date_time;
    public String topic_type;
    public int video_type;

    public String avatar_s;
    public String nickname;
    public String user_role;
}
