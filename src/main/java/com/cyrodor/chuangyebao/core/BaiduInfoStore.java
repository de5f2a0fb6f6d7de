/*
 * Reads and writes the push-related preferences as one BaiduInfo, using the SharedPreferences
 * returned by the inherited prefs(context). load builds a fresh object from the stored values, or
 * from fixed defaults where a key is missing. save writes every field back through a single
 * editor, so a load followed by a save keeps all seven keys in step.
 */
package com.cyrodor.chuangyebao.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrodor.chuangyebao.info.BaiduInfo;

/**
 * 推送绑定的 id、提醒开关和未读推送数；其余设置同 {@link AppSetting}
 */
public class BaiduInfoStore extends AppSetting {
    /**
     * Each key is used by both load and save, so renaming one here moves it for reads and writes
     * together.
     */
    private static final String KEY_USER_ID = "push_user_id";
    private static final String KEY_CHANNEL_ID = "push_channel_id";
    private static final String KEY_SOUND = "push_sound";
    private static final String KEY_DISTURB = "push_disturb";
    private static final String KEY_VIBRATION = "push_vibration";
    private static final String KEY_NEW_MSG = "push_new_msg";
    private static final String KEY_MSG_NUM = "push_msg_num";

    /**
     * With nothing stored, both ids come back null, sound, vibration and new-message alerts are
     * on, do-not-disturb is off, and the count is 0.
     */
    public BaiduInfo load(Context context) {
        SharedPreferences sp = prefs(context);
        BaiduInfo info = new BaiduInfo();
        info.setUser_id(sp.getString(KEY_USER_ID, null));
        info.setChannel_id(sp.getString(KEY_CHANNEL_ID, null));
        info.setSound(sp.getBoolean(KEY_SOUND, true));
        info.setDisturb(sp.getBoolean(KEY_DISTURB, false));
        info.setVibration(sp.getBoolean(KEY_VIBRATION, true));
        info.setNewMsg(sp.getBoolean(KEY_NEW_MSG, true));
        info.setMsgNum(sp.getInt(KEY_MSG_NUM, 0));
        return info;
    }

    /**
     * apply() writes to disk in the background and returns at once, while the in-memory copy
     * updates first, so a load straight after a save still sees the new values.
     */
    public void save(Context context, BaiduInfo info) {
        prefs(context).edit().putString(KEY_USER_ID, info.getUser_id())
                .putString(KEY_CHANNEL_ID, info.getChannel_id())
                .putBoolean(KEY_SOUND, info.isSound())
                .putBoolean(KEY_DISTURB, info.isDisturb())
                .putBoolean(KEY_VIBRATION, info.isVibration())
                .putBoolean(KEY_NEW_MSG, info.isNewMsg())
                .putInt(KEY_MSG_NUM, info.getMsgNum()).apply();
    }
}
