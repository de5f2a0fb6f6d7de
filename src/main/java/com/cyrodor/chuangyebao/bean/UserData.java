/*
 * Holds a user's detailed profile and maps it to the UserData table through the footstone db
 * annotations. uid is the primary key, and each annotated field is bound to the column named in
 * its Column annotation. The birth date is split into year, month and day ints. Places are given
 * both as area ids and as area and address text.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("UserData")
public class UserData implements Serializable {
    /**
     * Marked as primary key with AssignType.BY_MYSELF, so uid is the value that identifies a
     * stored row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @org.lorsanex.footstone.db.annotation.Column("uid")
    public String uid;

    /**
     * Field and column names differ here: real_name is stored in the display_name column, so
     * queries by column must use display_name.
     */
    @org.lorsanex.footstone.db.annotation.Column("display_name")
    public String real_name;
    @org.lorsanex.footstone.db.annotation.Column("gender")
    public int gender;

    @org.lorsanex.footstone.db.annotation.Column("birth_year")
    public int birth_year;
    @org.lorsanex.footstone.db.annotation.Column("birth_month")
    public int birth_month;
    @org.lorsanex.footstone.db.annotation.Column("birth_day")
    public int birth_day;
    @org.lorsanex.footstone.db.annotation.Column("birth_area_id")
    public int birth_area_id;
    @org.lorsanex.footstone.db.annotation.Column("live_area_id")
    public int live_area_id;
    @org.lorsanex.footstone.db.annotation.Column("area")
    public String area;
    @org.lorsanex.footstone.db.annotation.Column("address")
    public String address;
    /**
     * Carries no Column annotation, unlike the fields around it.
     */
    public List<Integer> expert_in_field;/*专业领域*/

    @org.lorsanex.footstone.db.annotation.Column("qq")
    public String qq;
    @org.lorsanex.footstone.db.annotation.Column("msn")
    public String msn;
    @org.lorsanex.footstone.db.annotation.Column("phone_no")
    public String phone_no;
    @org.lorsanex.footstone.db.annotation.Column("mobile_no")
    public String mobile_no;
    @org.lorsanex.footstone.db.annotation.Column("email")
    public String email;
    @org.lorsanex.footstone.db.annotation.Column("postalcode")
    public String postalcode;

    @org.lorsanex.footstone.db.annotation.Column("empirical")
    public int empirical; //经验值
    @org.lorsanex.footstone.db.annotation.Column("integral")
    public int integral; //积分
    /**
     * Also has no Column annotation, unlike the counters next to it.
     */
    public int chuangye_stage; //创业状态
    @org.lorsanex.footstone.db.annotation.Column("investment_budget")
    public int investment_budget;
    @org.lorsanex.footstone.db.annotation.Column("blood_type")
    public int blood_type;

    @org.lorsanex.footstone.db.annotation.Column("is_check")
    public boolean is_check;
}
