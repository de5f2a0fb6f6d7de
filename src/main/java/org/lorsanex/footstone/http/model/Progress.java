/*
 * Tracks bytes moved, fraction done and average speed for one transfer, measured from when the
 * object was created.
 */
package org.lorsanex.footstone.http.model;

/**
 * 上传或下载的进度
 */
public class Progress {

    /** 已传的字节数 */
    public long currentSize;
    /** 总字节数，未知时为 -1 */
    public long totalSize;
    /** 已传的比例（0 到 1），总数未知时为 0 */
    public float fraction;
    /** 每秒的字节数 */
    public long speed;
    /** 这次进度的时间（毫秒） */
    public long date;

    private long startTime;

    public Progress(long totalSize) {
        this.totalSize = totalSize;
        this.startTime = System.currentTimeMillis();
        // date starts at the creation time, so elapsed time and throttling are measured from
        // construction until the first update.
        this.date = startTime;
    }

    /**
     * 记下新的已传字节数，更新时间和速度
     */
    public void update(long currentSize) {
        this.currentSize = currentSize;
        // Example: 512 of 2048 bytes gives 0.25.
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
        this.date = System.currentTimeMillis();
        long elapsed = date - startTime;
        // Average since creation in bytes per second: 4096 bytes after 2000 ms gives 2048. With 0
        // ms elapsed, the byte count itself is used.
        this.speed = elapsed > 0 ? currentSize * 1000 / elapsed : currentSize;
    }
}
