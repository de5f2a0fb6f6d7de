// Stands in for Tencent's player SDK (com.tencent.rtmp, not served): the live player's listener.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
