/*
 * Project category mapped to the CategoryInfo table that can also serve as a multi-type list item
 * through the inherited itemType. The id is a primary key the caller assigns rather than one the
 * database generates, and parent_id refers to another category's id.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("CategoryInfo")
public class ProjectCategoryInfo extends MultiItemEntity implements Serializable {
    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int id;
    @Column("name")
    public String name;
    @Column("parent_id")
    public int parent_id;
    @Column("node")
    public String node;
    @Column("data")
    public String data;
    public String list;
    @Column("identifier")
    public String identifier;
    @Column("thumbnail")
    public String thumbnail;
    @Column("sort")
    public int sort;
    @Column("is_hot")
    public boolean is_hot;

    public ProjectCategoryInfo() {
    }

    /**
     * Builds an entry of item type 1 with the given id and name.
     */
    public ProjectCategoryInfo(int id, String name) {
        itemType = 1;
        this.id = id;
        this.name = name;
    }
}
