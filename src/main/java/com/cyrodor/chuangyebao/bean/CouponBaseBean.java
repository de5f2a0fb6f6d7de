/*
 * Common response envelope holding an error code and message; the coupon response extends it.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class CouponBaseBean implements Serializable {

    public int errcode;
    public String errmsg;

}
