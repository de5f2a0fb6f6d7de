/*
 * Flat district record stored in the DistrictInfo table, one row per id, with a parent id, name,
 * code and postal code.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("DistrictInfo")
public class DistrictInfo implements Serializable {

    /**
     * id is the primary key, using AssignType.BY_MYSELF, so two records with the same id refer to
     * one row.
     */
    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    public String id;
    @Column("parentId")
    public String parentId;
    @Column("name")
    public String name;
    @Column("code")
    public String code;
    @Column("postalCode")
    public String postalCode;
}
