/*
 * Wraps one SharedPreferences file with typed getters and setters for each setting. String getters
 * go through get, which returns "" for a missing key, while getLoginInfo reads with null defaults.
 * Writes go through apply. Several methods are aliases of others under different names.
 */
package com.cyrodor.chuangyebao.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrodor.chuangyebao.info.LoginInfo;
import com.cyrodor.chuangyebao.info.SystemSettingInfo;

import org.json.JSONObject;

/**
 * 本地保存的设置：登录账号、消息提醒、兴趣行业、搜索历史、已读消息等，存在 SharedPreferences 里
 */
public class AppSetting {
    /**
     * Package-private, so code in this package can reach the same preferences file by name.
     */
    static final String PREFS_NAME = "app_setting";

    private static final String KEY_USERNAME = "login_username";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_INVITE_CODE = "invite_code";
    private static final String KEY_NEW_MSG = "setting_new_msg";
    private static final String KEY_SOUND = "setting_sound";
    private static final String KEY_VIBRATION = "setting_vibration";
    private static final String KEY_DISTURB = "setting_disturb";
    private static final String KEY_INTEREST_IDS = "interest_ids";
    private static final String KEY_TRADE_LIST = "trade_list";
    private static final String KEY_STATUS_ID = "status_id";
    private static final String KEY_CIRCLE_IDS = "circle_ids";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_MESSAGE_IDS = "message_ids";
    private static final String KEY_PUSH_MSG_IDS = "push_msg_ids";

    /**
     * Every read and write gets the file through here, so a subclass can point all settings at
     * another SharedPreferences by overriding it.
     */
    protected SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(Context context, String key) {
        // A missing key reads as "", so callers cannot tell a value that was never saved from an
        // empty one.
        return prefs(context).getString(key, "");
    }

    private void put(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    // ===== 登录账号 =====

    public void saveLoginInfo(Context context, LoginInfo info) {
        // Both values go in one edit and are applied together; with SharedPreferences, putting a
        // null string removes that key.
        prefs(context).edit().putString(KEY_USERNAME, info.getUsername())
                .putString(KEY_PASSWORD, info.getPassword()).apply();
    }

    /**
     * 上次登录的账号；没存过时两项都是 null
     */
    public LoginInfo getLoginInfo(Context context) {
        SharedPreferences sp = prefs(context);
        // Null defaults here, unlike get, let callers tell a missing account from a saved one.
        return new LoginInfo(sp.getString(KEY_USERNAME, null), sp.getString(KEY_PASSWORD, null));
    }

    /**
     * 退出登录：忘掉账号和密码
     */
    public void clearLogin(Context context) {
        // Only the account and password keys are removed; the invite code and all other settings
        // stay.
        prefs(context).edit().remove(KEY_USERNAME).remove(KEY_PASSWORD).apply();
    }

    public void clearLoginInfo(Context context) {
        clearLogin(context);
    }

    public String getSavedInviteCode(Context context) {
        return get(context, KEY_INVITE_CODE);
    }

    public void saveInviteCode(Context context, String inviteCode) {
        put(context, KEY_INVITE_CODE, inviteCode);
    }

    // ===== 消息提醒 =====

    /**
     * 新消息、声音、振动默认开，免打扰默认关
     */
    public SystemSettingInfo getSystemSetting(Context context) {
        SharedPreferences sp = prefs(context);
        SystemSettingInfo info = new SystemSettingInfo();
        info.setNewMsg(sp.getBoolean(KEY_NEW_MSG, true));
        info.setSound(sp.getBoolean(KEY_SOUND, true));
        info.setVibration(sp.getBoolean(KEY_VIBRATION, true));
        info.setDisturb(sp.getBoolean(KEY_DISTURB, false));
        return info;
    }

    public void saveSystemSetting(Context context, SystemSettingInfo info) {
        // All four switches are written in one edit, so they are applied together.
        prefs(context).edit().putBoolean(KEY_NEW_MSG, info.isNewMsg())
                .putBoolean(KEY_SOUND, info.isSound())
                .putBoolean(KEY_VIBRATION, info.isVibration())
                .putBoolean(KEY_DISTURB, info.isDisturb()).apply();
    }

    // ===== 兴趣行业、身份与圈子 =====

    /** 选中的行业 id，逗号分隔 */
    public void saveInterestIds(Context context, String ids) {
        put(context, KEY_INTEREST_IDS, ids);
    }

    public String getInterestIds(Context context) {
        return get(context, KEY_INTEREST_IDS);
    }

    public String getCategoryIds(Context context) {
        return getInterestIds(context);
    }

    /** 全部行业：id 到名称 */
    public void saveTradeList(Context context, JSONObject tradeList) {
        // A null JSONObject is stored as "", the same value get returns when nothing was saved.
        put(context, KEY_TRADE_LIST, tradeList == null ? "" : tradeList.toString());
    }

    /** 引导页选的身份 */
    public void saveSelectId(Context context, String statusId) {
        // Stored as given; getStatusId returns "" until something has been saved here.
        put(context, KEY_STATUS_ID, statusId);
    }

    /** 引导页选的圈子 id，逗号分隔 */
    public void saveSelectedTopics(Context context, String circleIds) {
        put(context, KEY_CIRCLE_IDS, circleIds);
    }

    public String getStatusId(Context context) {
        return get(context, KEY_STATUS_ID);
    }

    public String getCircleIds(Context context) {
        return get(context, KEY_CIRCLE_IDS);
    }

    // ===== 搜索历史 =====

    public String getSearchHistory(Context context) {
        return get(context, KEY_SEARCH_HISTORY);
    }

    public void setSearchHistory(Context context, String history) {
        put(context, KEY_SEARCH_HISTORY, history);
    }

    public void saveSearchHistory(Context context, String history) {
        setSearchHistory(context, history);
    }

    public void clearSearchHistory(Context context) {
        // Writes "" instead of removing the key; because get defaults to "", both read back the
        // same way.
        setSearchHistory(context, "");
    }

    // ===== 已读消息 =====

    /** 已读的提醒消息 id，逗号分隔 */
    public void saveMessageIds(Context context, String ids) {
        // The caller builds the comma-separated list; this method stores the whole string and does
        // not merge it with earlier ids.
        put(context, KEY_MESSAGE_IDS, ids);
    }

    public String getMessageIds(Context context) {
        return get(context, KEY_MESSAGE_IDS);
    }

    public String getReadMessageIds(Context context) {
        return getMessageIds(context);
    }

    public void saveReadMessageIds(Context context, String ids) {
        saveMessageIds(context, ids);
    }

    /** 已读的系统推送 id，逗号分隔 */
    public void setPushMsgIds(Context context, String ids) {
        // Kept under its own key, separate from the reminder message ids stored by saveMessageIds.
        put(context, KEY_PUSH_MSG_IDS, ids);
    }

    public String getPushMsgIds(Context context) {
        return get(context, KEY_PUSH_MSG_IDS);
    }
}
