/*
 * Gson-based parsing in which every overload funnels into fromJson(String, Type). A TypeToken
 * carries generic types such as lists.
 */
package com.cyrodor.chuangyebao.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 旧页面的 json 解析（Gson）；不是合法 json 时返回 null
 */
public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // Only malformed json is turned into null; any other Gson exception still reaches the
            // caller.
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
