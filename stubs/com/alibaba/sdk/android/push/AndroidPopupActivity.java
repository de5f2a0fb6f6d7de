// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served): the activity a push
// notice opens. No push arrives here, so onSysNoticeOpened is never called.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
