/*
 * Adds only a constructor taking the method name, so it builds requests exactly as ApiRequest
 * does.
 */
package com.cyrodor.chuangyebao.net;

/**
 * 同 {@link ApiRequest}
 */
public class RequestParams extends ApiRequest {
    public RequestParams(String method) {
        super(method);
    }
}
