/*
 * A serializable holder of two int values, one for alipay and one for wxpay, reached only through
 * plain getters and setters.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class AlipayWeiXinIsBoundBean implements Serializable {

    private int alipay;
    private int wxpay;

    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getWxpay() {
        return wxpay;
    }

    public void setWxpay(int wxpay) {
        this.wxpay = wxpay;
    }
}
