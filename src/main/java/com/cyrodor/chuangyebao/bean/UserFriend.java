/*
 * Holds one friend entry: nickname, time, sender id, intro, role, a status flag, a topic link and
 * three avatar fields.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class UserFriend implements Serializable {

    public String nickname;
    public long date_time;
    public int from_uid;
    public String brief_intro;
    public String user_role;
    public boolean status;
    public int topic_id;
    public String topic_type;
    public String avatar_hd;
    public String avatar_s;
    public String avatar_l;
}
