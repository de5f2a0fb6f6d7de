// Stands in for Tencent's short-video SDK (com.tencent.ugc, not served): the recorder's listener,
// result and settings.
package com.tencent.ugc;

import android.os.Bundle;

/**
 * Declares only types and one constant; nothing here records or calls a listener.
 */
public class TXRecordCommon {

    public static final int RECORD_RESULT_FAILED = -1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
    }

    public static class TXUGCCustomConfig {
        public boolean isFront;
        public int maxDuration;
        public int minDuration;
        public int videoResolution;
        public int videoBitrate;
        public int videoFps;
        public int videoGop;
        public boolean needEdit;
    }
}
