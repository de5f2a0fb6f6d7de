/*
 * A serializable chat session persisted in the ChatSession table, keyed by session_uid with
 * BY_MYSELF assignment. owner is kept as JSON text and parsed by getNewsOwner on demand.
 */
package com.cyrodor.chuangyebao.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table(value = "ChatSession")
public class ChatSession implements Serializable {

    @PrimaryKey(AssignType.BY_MYSELF)
    @org.lorsanex.footstone.db.annotation.Column(value = "session_uid")
    public int session_uid;
    @org.lorsanex.footstone.db.annotation.Column(value = "my_uid")
    public int my_uid;
    @org.lorsanex.footstone.db.annotation.Column(value = "to_uid")
    public int to_uid;
    @org.lorsanex.footstone.db.annotation.Column(value = "from_uid")
    public int from_uid;
    @org.lorsanex.footstone.db.annotation.Column(value = "owner")
    public String owner;
    @org.lorsanex.footstone.db.annotation.Column(value = "msg")
    public String msg;
    @org.lorsanex.footstone.db.annotation.Column(value = "status")
    public int status;
    @org.lorsanex.footstone.db.annotation.Column(value = "create_time")
    public long create_time;

    /**
     * Parses owner with fastjson on every call, so each call returns a new NewsOwner, and changes
     * to it are not written back to owner.
     */
    public NewsOwner getNewsOwner() {
        return JSON.parseObject(owner, NewsOwner.class);
    }
}
