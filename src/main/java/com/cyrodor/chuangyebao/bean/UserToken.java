/*
 * Holds the token set: refresh and access tokens with their two int expiry values.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

/*身份信息*/
public class UserToken implements Serializable {
    public String refresh_token;
    public int expires_time;
    public int expires_in;
    public String access_token;
}
