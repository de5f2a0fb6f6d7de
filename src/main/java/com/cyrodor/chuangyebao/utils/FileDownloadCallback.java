/*
 * Adapts the HTTP library's file-download events to a ResultCallback: start, finish and both
 * upload and download progress are passed through, a response body becomes onSuccess with the
 * file, and failures become onError with a user-facing message.
 */
package com.cyrodor.chuangyebao.utils;

import java.io.File;

import org.lorsanex.footstone.http.callback.FileCallback;
import org.lorsanex.footstone.http.model.Progress;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.http.request.base.Request;
import org.lorsanex.footstone.utils.NetUtils;

public class FileDownloadCallback extends FileCallback {

    /**
     * Must be set before the request starts, since every handler calls it without a null check.
     */
    private ResultCallback callback;

    public void setCallback(ResultCallback<?> callback) { this.callback = callback; }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
        super.onStart(request);

        callback.onStart();
    }

    @Override
    public void onSuccess(Response<File> response) {
        File file = response.body();

        // A success that carries no file body is reported as an error instead.
        if (null != file) {
            callback.onSuccess(file);
        } else {
            callback.onError("下载文件失败");
        }
    }

    @Override
    public void onError(Response<File> response) {
        // The message tells a failed request apart from having no network connection.
        if (NetUtils.isConnected()){
            callback.onError("请求失败");
        } else {
            callback.onError("请检查网络设置");
        }
    }

    @Override
    public void onCacheSuccess(Response<File> response) {
        // A response served from cache is reported as an error rather than delivered.
        callback.onError("缓存失败");
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }

    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);

        callback.onLoading(progress.currentSize,progress.totalSize,progress.fraction,progress.speed);
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);

        callback.onLoading(progress.currentSize,progress.totalSize,progress.fraction,progress.speed);
    }

}
