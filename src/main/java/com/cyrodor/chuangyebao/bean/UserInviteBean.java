package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class UserInviteBean implements Serializable {

    /**
     * invite_count  邀请人数
     * invite_code   邀请码
     * qr_code       二维码
     * url           邀请链接
     */

    public int invite_count;
    /**
     * integral and empirical are not listed in the note above. Both default to 0.
     */
    public int integral;
    public int empirical;
    public String invite_code;
    public String qr_code;
    public String url;
}
