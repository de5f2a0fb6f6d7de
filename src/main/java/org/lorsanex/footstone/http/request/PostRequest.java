/*
 * Builds a POST body in one of three forms. Raw text set by upString takes precedence and the
 * parameters are then ignored. Without text, the presence of any file parameter selects a
 * multipart form that carries both text and file parts; otherwise a URL-encoded form carries the
 * text parameters. generateRequest only attaches the chosen body to the base builder.
 */
package org.lorsanex.footstone.http.request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.lorsanex.footstone.http.request.base.Request;

/**
 * POST 请求。upString 设了文本时整个请求体就是这段文本；否则有文件时按 multipart 表单发送，
 * 没有文件时按普通表单发送
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.get("text/plain;charset=utf-8");

    private String content;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public PostRequest<T> upString(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // Once upString is called with non-null text, every parameter, files included, is left out
        // of the body.
        if (content != null) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // With no files a plain URL-encoded form is sent, one field per value in insertion order.
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
                for (String value : param.getValue()) {
                    form.add(param.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                multipart.addFormDataPart(param.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> param : params.fileParamsMap.entrySet()) {
            for (File file : param.getValue()) {
                // The content type is guessed from the file name's extension; for an unknown
                // extension it falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(param.getKey(), file.getName(),
                        RequestBody.create(MediaType.get(type == null ? "application/octet-stream" : type), file));
            }
        }
        return multipart.build();
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return builder().url(url).post(body).build();
    }
}
