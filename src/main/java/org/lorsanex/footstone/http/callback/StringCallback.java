/*
 * Returns the whole response body as text, or null when the response has no body.
 */
package org.lorsanex.footstone.http.callback;

/**
 * 响应体按文本返回
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
