/*
 * Search history entry in the SearchInfo table whose keyword is the caller-assigned primary key,
 * so a repeated keyword identifies the same row; create_time is stored alongside it.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("SearchInfo")
public class SearchInfo implements Serializable {
    @Column("keyword")
    @PrimaryKey(AssignType.BY_MYSELF)
    public String keyword;
    @Column("create_time")
    public long create_time;
}
