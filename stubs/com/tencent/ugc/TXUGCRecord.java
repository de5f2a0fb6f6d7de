// Stands in for Tencent's short-video SDK (com.tencent.ugc, not served). There is no camera here, so the
// recorder records nothing: starting or stopping a record reports RECORD_RESULT_FAILED through
// onRecordComplete, without a video path.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * getInstance keeps one recorder per process; preview returns -1, switchCamera false and
 * pauseRecord 0, unlike the SDK with a camera. release clears posted results and the listener, so
 * later results reach nobody until a listener is set again.
 */
public class TXUGCRecord {

    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setAspectRatio(int ratio) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        return -1;
    }

    public void stopCameraPreview() {
    }

    public boolean switchCamera(boolean isFront) {
        return false;
    }

    public int startRecord() {
        return fail();
    }

    public int resumeRecord() {
        return fail();
    }

    public int pauseRecord() {
        return 0;
    }

    public int stopRecord() {
        fail();
        return 0;
    }

    private int fail() {
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
        result.descMsg = "cannot record: no camera in this build";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return -1;
    }
}
