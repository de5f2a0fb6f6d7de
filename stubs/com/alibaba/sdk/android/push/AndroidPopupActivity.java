// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served): the activity a push
// notice opens. Opened with a notice, it hands it to onSysNoticeOpened as it is created: the intent's
// extras "title" and "summary", and its other extras (as text) as the notice's ext map.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Map<String, String> extMap = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("title") && !key.equals("summary")) {
                    extMap.put(key, String.valueOf(extras.get(key)));
                }
            }
            onSysNoticeOpened(extras.getString("title"), extras.getString("summary"), extMap);
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
