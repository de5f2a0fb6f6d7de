/*
 * Holds four strings: action_type, open_type, target_id and url. MessageItemInfo keeps action_type
 * and open_type as ints, so moving values across needs parsing, and Integer.parseInt throws on
 * null or non-digit text.
 */
package com.cyrodor.chuangyebao.info;

/**
 * @Description :推送内容
 */
public class PushContent {
    private String action_type;
    private String open_type;
    private String target_id;
    private String url;

    public String getAction_type() {
        return action_type;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getUrl() {
        return url;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
