/*
 * A serializable banner record persisted through footstone's db annotations into the AdBanner
 * table, with every field mapped to a column of the same name. The annotation is written fully
 * qualified because, without an import, the simple name Column in this package names the Column
 * bean class.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("AdBanner")
public class Banner implements Serializable {
    /**
     * id is the primary key with AUTO_INCREMENT assignment, unlike the chat tables, whose keys use
     * BY_MYSELF.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @org.lorsanex.footstone.db.annotation.Column("id")
    public int id;
    @org.lorsanex.footstone.db.annotation.Column("title")
    public String title;
    @org.lorsanex.footstone.db.annotation.Column("description")
    public String description;
    @org.lorsanex.footstone.db.annotation.Column("link")
    public String link;
    @org.lorsanex.footstone.db.annotation.Column("sort")
    public int sort;
    @org.lorsanex.footstone.db.annotation.Column("status")
    public int status;
    @org.lorsanex.footstone.db.annotation.Column("thumb_url")
    public String thumb_url;
    @org.lorsanex.footstone.db.annotation.Column("create_time")
    public long create_time;
    @org.lorsanex.footstone.db.annotation.Column("update_time")
    public long update_time;
    @org.lorsanex.footstone.db.annotation.Column("recommend_type")
    public int recommend_type;
    @org.lorsanex.footstone.db.annotation.Column("position_id")
    public int position_id;
    @org.lorsanex.footstone.db.annotation.Column("category_id")
    public int category_id;
    @org.lorsanex.footstone.db.annotation.Column("content_id")
    public int content_id;
}
