/*
 * One invited user in a multi-type list. It is either a header row that carries only a title, or a
 * data row with points, a creation time and an embedded owner profile.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

/**
 *    desc   : 我邀请注册的用户
 */
public class InviteUserBean extends MultiItemEntity implements Serializable {

    public int integral;
    public int uid;
    public OwnerBean owner;
    public long create_time;
    public int empirical;
    public String headerTitle;//是标题头

    public InviteUserBean() {
    }

    /**
     * A header row sets itemType to 0. The no-arg constructor does not assign itemType.
     */
    public InviteUserBean(String headerTitle) {
        this.itemType = 0;
        this.headerTitle = headerTitle;
    }


    /**
     * Profile fields of the invited user, including a nested role object.
     */
    public static class OwnerBean implements Serializable {

        public String name;
        public int uid;
        public int fans_num;
        public String nickname;
        public String avatar_s;
        public String avatar_l;
        public String avatar_hd;
        public int user_type;
        public UserRoleBean user_role;
        public String brief_intro;

        public static class UserRoleBean implements Serializable {

            public String _$1;
        }
    }
}
