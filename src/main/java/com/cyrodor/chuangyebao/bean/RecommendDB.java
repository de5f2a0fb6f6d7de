/*
 * Row of the RecommendDB table with the same layout as ProjectSayDB. It has an auto-incremented
 * id, serialized content for an item identified by item_type and item_id, and sort, ui_style and
 * sort_time columns. create_time and publish_time are unmapped.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("RecommendDB")
public class RecommendDB implements Serializable {

    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;
    @Column("item_type")
    public String item_type;
    @Column("item_id")
    public int item_id;
    @Column("content")
    public String content;
    @Column("sort")
    public int sort;
    @Column("ui_style")
    public int ui_style;
    public long create_time;
    @Column("sort_time")
    public long sort_time;
    public long publish_time;

}
