/*
 * Parses the response text with fastjson into the type argument that a subclass fixed. That type
 * is found once, at construction, by walking up the class hierarchy.
 */
package org.lorsanex.footstone.http.callback;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 响应体用 fastjson 解析成子类声明的泛型类型，如 {@code new JsonCallback<AbsT<UserToken>>() {}}
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private final Type type;

    public JsonCallback() {
        type = findType(getClass());
    }

    private static Type findType(Class<?> c) {
        // For new JsonCallback<List<User>>() {} the anonymous class's generic superclass is
        // JsonCallback<List<User>>, so List<User> is returned. A raw subclass never matches, and
        // the loop ends in the exception.
        while (c != null && c != JsonCallback.class) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType
                    && ((ParameterizedType) superclass).getRawType() == JsonCallback.class) {
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        throw new IllegalStateException("JsonCallback needs a concrete type argument");
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (response.body() == null) {
            return null;
        }
        // string() reads the whole body into memory and consumes it.
        return JSON.parseObject(response.body().string(), type);
    }
}
