/*
 * A serializable chat message persisted in the ChatMessage table and usable as a multi-type list
 * entry. msg_id is the primary key with BY_MYSELF assignment, unlike Banner's AUTO_INCREMENT.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table(value = "ChatMessage")
public class ChatMessage extends MultiItemEntity implements Serializable {

    @PrimaryKey(AssignType.BY_MYSELF)
    @org.lorsanex.footstone.db.annotation.Column("msg_id")
    public int msg_id;
    @org.lorsanex.footstone.db.annotation.Column("msg")
    public String msg;
    @org.lorsanex.footstone.db.annotation.Column("mine_id")
    public String mine_id;
    @org.lorsanex.footstone.db.annotation.Column("to_id")
    public String to_id;
    @org.lorsanex.footstone.db.annotation.Column("create_time")
    public long create_time;
    @org.lorsanex.footstone.db.annotation.Column("is_mine")
    public boolean is_mine;
    /**
     * Unlike every other field here, it has no Column annotation.
     */
    public String avatar; // 发件人头像
    @org.lorsanex.footstone.db.annotation.Column("status")
    public int status;
}
