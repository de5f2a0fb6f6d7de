// Stands in for Tencent's player SDK (com.tencent.rtmp, not served): the view the players and the
// recorder draw into. Layouts hold it; here it stays an empty FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void onDestroy() {
    }
}
