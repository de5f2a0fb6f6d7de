/*
 * Collects the form fields for one call of a named remote method. Plain values and files are kept
 * in two insertion-ordered maps keyed by name, so a repeated key replaces the earlier value in its
 * original slot. getEntity copies both maps into a fresh library RequestParams to build the body.
 * getQueryString renders only the plain values as URL-encoded text. Every add path, including the
 * overridden addBodyParameter and the put helpers, ends in one of the two maps.
 */
package com.cyrodor.chuangyebao.net;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 旧接口的一次请求：接口方法名（如 mobile.user.sign.in）和表单参数。参数作为 POST 的表单体发出，
 * 地址由 {@link com.cyrodor.chuangyebao.utils.PublicUtils#buildUrl} 拼出。同一个请求可以反复发，
 * 同名的参数再加一次就换成新值
 */
public class ApiRequest extends RequestParams {
    private final String method;
    private String id;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public ApiRequest(String method) {
        this.method = method;
    }

    /**
     * @param id 请求的对象（项目、话题等）的 id
     */
    public ApiRequest(String method, String id) {
        this(method);
        this.id = id;
    }

    /**
     * 加一个表单参数；null 值发空串，File 值作为文件部分发出
     */
    public void addParam(String key, Object value) {
        // A null value is not a File, so it becomes an empty string field rather than a file part.
        if (value instanceof File) addBodyParameter(key, (File) value);
        else params.put(key, value == null ? "" : String.valueOf(value));
    }

    @Override
    public void addBodyParameter(String name, String value) {
        // Routed into the map, so library-style calls also follow the replace-on-repeat rule.
        addParam(name, value);
    }

    @Override
    public void addBodyParameter(String key, File file) {
        files.put(key, file);
    }

    /**
     * 表单体：各参数取最后一次加的值；有文件时为 multipart
     */
    @Override
    public RequestBody getEntity() {
        // This is the imported library RequestParams, not the subclass in this package. A fresh
        // base instance does not carry the overrides above, so adding to it does not loop back
        // into these maps.
        RequestParams body = new RequestParams();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addBodyParameter(param.getKey(), param.getValue());
        }
        // Files go after all plain fields, whatever order they were added in.
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addBodyParameter(file.getKey(), file.getValue());
        }
        return body.getEntity();
    }

    public void put(String key, Object value) {
        addParam(key, value);
    }

    public void putString(String key, String value) {
        addParam(key, value);
    }

    public boolean hasParam(String key) {
        // Looks only at plain values, so a key that was added as a file gives false.
        return params.containsKey(key);
    }

    public String getMethod() {
        return method;
    }

    /**
     * These accessors all return the same method name.
     */
    public String getMethodName() {
        return method;
    }

    public String getApiMethod() {
        return method;
    }

    public String getApiName() {
        return method;
    }

    public String getPath() {
        return method;
    }

    public String getId() {
        return id;
    }

    /**
     * Both return the id from the two-argument constructor, or null when the one-argument
     * constructor was used.
     */
    public String getProjectId() {
        return id;
    }

    public String getItemId() {
        return id;
    }

    /**
     * 已加的参数，按加入的顺序、URL 编码后拼成 k1=v1&k2=v2
     */
    public String getQueryString() {
        // Example: put("page", 1), put("q", "a b"), put("page", 2) gives page=2&q=a+b. The
        // repeated key keeps its first slot, and URLEncoder turns spaces into plus signs.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * These four return the query string, not a full address, and files are left out.
     */
    public String getUrlParams() {
        return getQueryString();
    }

    public String getParams() {
        return getQueryString();
    }

    public String getApiParams() {
        return getQueryString();
    }

    public String getUrl() {
        return getQueryString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this raw fallback is not expected to run.
            return text;
        }
    }
}
