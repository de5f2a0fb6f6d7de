/*
 * One notice entry with its chat id, read flag, title, log id, message and creation time.
 */
package com.cyrodor.chuangyebao.bean;

public class Notice {

    public int chatting_id;
    public boolean is_read;
    public String title;
    public int log_id;
    public String msg;
    public int create_time;

    public Notice() {
    }

    /**
     * Sets only the time and the title; the other fields keep their Java defaults of 0, false and
     * null.
     */
    public Notice(int create_time, String title) {
        this.create_time = create_time;
        this.title = title;
    }
}
