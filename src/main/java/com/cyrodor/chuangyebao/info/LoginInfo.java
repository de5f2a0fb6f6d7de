/*
 * A pair of username and password set only through the constructor; no setters change them
 * afterwards.
 */
package com.cyrodor.chuangyebao.info;

/**
 * 登录用的账号和密码，由 AppSetting 保存
 */
public class LoginInfo {
    private String username;
    private String password;

    public LoginInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
