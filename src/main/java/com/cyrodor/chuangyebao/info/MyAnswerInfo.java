package com.cyrodor.chuangyebao.info;

/**
 * Adds two fields to AnswerInfo. is_verify is kept as a String, as received.
 */
public class MyAnswerInfo extends AnswerInfo {

    private String is_verify;
    private String user_id;

    public String getIs_verify() {
        return is_verify;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
