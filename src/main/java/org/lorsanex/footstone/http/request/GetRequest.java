/*
 * Builds a GET request whose text parameters are appended to the URL's query string.
 */
package org.lorsanex.footstone.http.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import org.lorsanex.footstone.http.request.base.Request;

/**
 * GET 请求，参数拼在网址的查询串后
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        // A GET has no body; null is passed on to generateRequest.
        return null;
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse.
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Parameters are added after any query already in the URL, one pair per value, so a
        // repeated key appears once for each value. File parameters are not sent.
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                urlBuilder.addQueryParameter(param.getKey(), value);
            }
        }
        return builder().url(urlBuilder.build()).get().build();
    }
}
