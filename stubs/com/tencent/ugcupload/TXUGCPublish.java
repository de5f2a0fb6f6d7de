// Stands in for Tencent's short-video upload SDK (com.tencent.ugcupload, not served). There is no
// upload service here: publishing never starts and returns 1001 (请求上传失败).
package com.tencent.ugcupload;

import android.content.Context;

public class TXUGCPublish {

    public TXUGCPublish(Context context, String userId) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        return 1001;
    }
}
