/*
 * Carries either a converted body or an exception and is built only through the two factories;
 * either way it keeps the raw okhttp response when one exists.
 */
package org.lorsanex.footstone.http.model;

/**
 * 一次请求的结果：成功时是转换好的 body，失败时是异常；都带着原始的 okhttp 响应（若有）
 */
public class Response<T> {

    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.rawResponse = rawResponse;
        return response;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * -1 when no HTTP response was received, for example after a connection failure.
     */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /**
     * HTTP 状态说明；没有响应时是异常的信息
     */
    public String message() {
        // The HTTP status message takes priority over the exception's message, even for an error
        // response.
        if (rawResponse != null) {
            return rawResponse.message();
        }
        return exception == null ? null : exception.getMessage();
    }
}
