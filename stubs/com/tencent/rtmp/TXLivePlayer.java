// Stands in for Tencent's player SDK (com.tencent.rtmp, not served). There is no renderer here, so the
// live player never plays: every start ends in PLAY_ERR_NET_DISCONNECT through its listener.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** No frame is ever shown, so the snapshot is null. */
    public void snapshot(final ITXSnapshotListener snapshotListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                snapshotListener.onSnapshot(null);
            }
        });
    }

    public int startPlay(String playUrl, int playType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Bundle param = new Bundle();
                    param.putString("EVT_MSG", "cannot play: no player in this build");
                    listener.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(int time) {
    }
}
