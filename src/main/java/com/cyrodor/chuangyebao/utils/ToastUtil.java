package com.cyrodor.chuangyebao.utils;

/**
 * 同 {@link ToastUtils}
 */
public class ToastUtil extends ToastUtils {
}
