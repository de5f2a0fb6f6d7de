/*
 * One industry category stored in the InterestIndustry table, with its parent id, sort order and a
 * checked flag.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("InterestIndustry")
public class InterestIndustryInfo implements Serializable {

    /**
     * categoryId is the primary key, so saving two entries with the same id targets the same row.
     */
    @Column("categoryId")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int categoryId;
    @Column("name")
    public String name;
    @Column("face")
    public int face;
    @Column("parent_id")
    public int parent_id;
    @Column("sort")
    public int sort;
    /**
     * Kept as a column, so the checked state is stored along with the category row.
     */
    @Column("isChecked")
    public boolean isChecked;
}
