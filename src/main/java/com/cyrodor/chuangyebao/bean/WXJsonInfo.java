/*
 * Holds six string fields, each null until assigned; Serializable so instances can go through Java
 * serialization.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class WXJsonInfo implements Serializable {
    public String appid = null;
    public String noncestr = null;
    public String partnerid = null;
    public String prepayid = null;
    public String sign = null;
    public String timestamp = null;
}
