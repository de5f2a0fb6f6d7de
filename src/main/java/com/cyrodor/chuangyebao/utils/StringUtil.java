package com.cyrodor.chuangyebao.utils;

/**
 * 同 {@link StringUtils}
 */
public class StringUtil extends StringUtils {
}
