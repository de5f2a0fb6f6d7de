/*
 * Streams a response body into a file and returns that file, reporting download progress by
 * posting to the main-thread handler. convertResponse creates the directory, picks a name through
 * fileName, then copies the body in 8 KB chunks. Progress posts are limited to one per
 * REFRESH_TIME milliseconds, and one more is posted after the copy finishes.
 */
package org.lorsanex.footstone.http.callback;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.ResponseBody;

import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.http.model.Progress;

/**
 * 响应体写入文件，返回这个文件。默认存到外部存储的 download 目录，
 * 文件名取 Content-Disposition 里的 filename，没有时取网址的最后一段
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;

    public FileCallback() {
        // The directory is fixed when the callback is constructed.
        this.destFileDir = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath();
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // With no body, null is returned and no file is created.
        if (body == null) {
            return null;
        }
        File dir = new File(destFileDir);
        // Fails only when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A file with the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(dir, fileName(response));
        // contentLength is -1 when unknown, in which case fraction stays 0 in every report.
        final Progress progress = new Progress(body.contentLength());
        byte[] buffer = new byte[8192];
        long lastPost = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int len;
            long total = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
                progress.update(total);
                // lastPost starts at 0 while date is wall-clock milliseconds, so the first chunk
                // always posts; after that, posts are at least 300 ms apart.
                if (progress.date - lastPost >= OkGo.REFRESH_TIME) {
                    lastPost = progress.date;
                    postProgress(progress);
                }
            }
            out.flush();
            // Posts once more after the loop, so the final byte count is reported even when the
            // last chunk arrived inside the interval.
            postProgress(progress);
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void postProgress(final Progress progress) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }

    private static String fileName(okhttp3.Response response) throws IOException {
        String disposition = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(disposition)) {
            // Example: attachment; filename="a%20b.pdf" has the quotes removed, is cut at any ';',
            // then is URL-decoded to "a b.pdf". The search for "filename=" ignores case.
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                String name = disposition.substring(index + "filename=".length()).replace("\"", "").trim();
                int end = name.indexOf(';');
                name = URLDecoder.decode(end >= 0 ? name.substring(0, end) : name, "UTF-8");
                if (!TextUtils.isEmpty(name)) {
                    // getName keeps only the last path segment, so a value such as "dir/x.txt"
                    // becomes "x.txt" and the file stays in the download directory.
                    return new File(name).getName();
                }
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : new File(segments.get(segments.size() - 1)).getName();
        // Falls back to a timestamped name when the URL has no usable last segment, e.g. a path
        // ending in '/' whose last segment is empty.
        return TextUtils.isEmpty(last) ? "download_" + System.currentTimeMillis() : last;
    }
}
