/*
 * Cleans raw response text before it is parsed: null becomes an empty string, surrounding
 * whitespace is dropped, and so is a leading byte-order mark.
 */
package com.cyrodor.chuangyebao.core;

/**
 * 旧接口应答的预处理：去掉开头的 BOM 和首尾空白，空应答当作空串，交给页面去读 errcode
 */
public class ResponseHelper {

    public static String parseResult(String method, String result) {
        if (result == null) return "";
        String text = result.trim();
        if (text.startsWith("\ufeff")) {
            text = text.substring(1).trim();
        }
        return text;
    }

    public static String parseResponse(String method, String result) {
        return parseResult(method, result);
    }
}
