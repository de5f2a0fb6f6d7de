/*
 * Checks that AppSetting and BaiduInfoStore keep login details, message settings, search history
 * and a push message count in storage reached through the context, so values saved by one instance
 * read back from a new one.
 */
package com.cyrodor.chuangyebao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyrodor.chuangyebao.info.BaiduInfo;
import com.cyrodor.chuangyebao.info.LoginInfo;
import com.cyrodor.chuangyebao.info.SystemSettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginInfoIsKeptUntilCleared() {
        AppSetting setting = new AppSetting();
        // getLoginInfo returns an object even when nothing was saved, and its fields are null.
        assertNull(setting.getLoginInfo(context).getUsername());

        setting.saveLoginInfo(context, new LoginInfo("13812345678", "abc123"));
        assertEquals("13812345678", new AppSetting().getLoginInfo(context).getUsername());
        assertEquals("abc123", new AppSetting().getLoginInfo(context).getPassword());

        // clearLogin empties the stored fields, so a later read gives a null password.
        setting.clearLogin(context);
        assertNull(setting.getLoginInfo(context).getPassword());
    }

    @Test
    public void messageSettingsDefaultOnExceptDoNotDisturb() {
        AppSetting setting = new AppSetting();
        SystemSettingInfo info = setting.getSystemSetting(context);
        // With nothing saved, new message, sound and vibration default to on and do-not-disturb to
        // off; one changed field then round-trips through saveSystemSetting.
        assertTrue(info.isNewMsg() && info.isSound() && info.isVibration());
        assertFalse(info.isDisturb());

        info.setSound(false);
        setting.saveSystemSetting(context, info);
        assertFalse(setting.getSystemSetting(context).isSound());
    }

    @Test
    public void searchHistoryAndPushCountAreKept() {
        BaiduInfoStore store = new BaiduInfoStore();
        store.saveSearchHistory(context, "奶茶,火锅");
        // History written by BaiduInfoStore is read back by AppSetting, so both use the same
        // stored entry; after clearing, it reads as an empty string, not null.
        assertEquals("奶茶,火锅", new AppSetting().getSearchHistory(context));
        store.clearSearchHistory(context);
        assertEquals("", store.getSearchHistory(context));

        BaiduInfo info = store.load(context);
        // The count starts at 0 in fresh storage, so adding 2 and saving reads back as 2.
        info.setMsgNum(info.getMsgNum() + 2);
        store.save(context, info);
        assertEquals(2, store.load(context).getMsgNum());
    }
}
