/*
 * Adds an untyped result field to Abs, able to hold any object.
 */
package com.cyrodor.chuangyebao.bean;

import org.lorsanex.footstone.bean.Abs;

public class AbsObject extends Abs {
    public Object result;
}
