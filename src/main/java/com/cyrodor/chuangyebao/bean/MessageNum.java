/*
 * Unread-count holder. total_num is a separate field and is not summed from the other counters
 * here.
 */
package com.cyrodor.chuangyebao.bean;

/**
 *    desc   : 我的消息最新消息的数量
 */
public class MessageNum {

    public int shop_num;
    public int msg_num;
    public int notify_num;
    public int ddtz_num;
    public int fhtx_num;
    public int total_num;

    public int note_num; //简历查阅
    public int comment_num; //我的评论
    public int wenda_num; //提问回答
    public int push_num;
}
