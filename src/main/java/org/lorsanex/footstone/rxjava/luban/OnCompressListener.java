package org.lorsanex.footstone.rxjava.luban;

import java.io.File;
import java.util.List;

/**
 * 压缩的回调，都在主线程
 */
public interface OnCompressListener {

    /**
     * 开始压缩前
     */
    void onStart();

    /**
     * 全部压缩完成，文件与载入的顺序一致
     */
    void onSuccess(List<File> files);

    /**
     * 任一张压缩出错
     */
    void onError(Throwable e);
}
