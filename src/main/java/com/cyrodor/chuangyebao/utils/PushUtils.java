/*
 * Copies the four notification switches from the app's system setting into the stored push info.
 * That info is loaded first, so its other fields are saved back as they were loaded.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.BaiduInfo;
import com.cyrodor.chuangyebao.info.SystemSettingInfo;

/**
 * 推送的提醒方式：把设置页的开关（新消息、声音、振动、免打扰）交给推送那边保存的状态
 */
public class PushUtils {
    private final Context context;

    public PushUtils(Context context) {
        this.context = context;
    }

    public void applySetting() {
        SystemSettingInfo setting = new AppSetting().getSystemSetting(context);
        BaiduInfoStore store = new BaiduInfoStore();
        BaiduInfo info = store.load(context);
        info.setNewMsg(setting.isNewMsg());
        info.setSound(setting.isSound());
        info.setVibration(setting.isVibration());
        info.setDisturb(setting.isDisturb());
        // The updated flags reach storage only at this save.
        store.save(context, info);
    }
}
