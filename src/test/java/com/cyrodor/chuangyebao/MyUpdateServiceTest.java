/*
 * Runs MyUpdateService against StandIn's server, which the rule starts before each test and stops
 * after it. startService creates the service, sends it one start command and settles the main
 * looper so the version request and its answer are complete before anything is asserted. One test
 * sets the server's version record to appnum 9999 and then checks the offer dialog, the saved
 * preferences, the download notification and the install intent. The other test leaves the record
 * unchanged and checks that the service turns the offer off and stops itself.
 */
package com.cyrodor.chuangyebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The version check against the server's stand-in: its version record, and the download that the record names. */
@RunWith(RobolectricTestRunner.class)
public class MyUpdateServiceTest {
    @Rule
    public final StandIn server = new StandIn();

    private ServiceController<MyUpdateService> startService() throws Exception {
        // Flags 0 and start id 1: a single plain start, as the system would send it.
        ServiceController<MyUpdateService> controller = Robolectric.buildService(MyUpdateService.class).create().startCommand(0, 1);
        // The version request is answered on another thread, and settle lets the reply reach the
        // main looper before the caller asserts.
        server.settle();
        return controller;
    }

    @Test
    public void aNewerVersionIsOfferedOnTheCurrentScreenAndDownloaded() throws Exception {
        // The test relies on changes to this record reaching the service's next version request.
        JSONObject version = server.server.store.setting("version");
        version.put("appnum", 9999);
        version.put("appcode", "9.9");
        // The activity is built before the service starts, because the offer dialog is attached to
        // the current screen's fragment manager under the tag VersionUpdate.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        startService();

        DialogFragment offer = (DialogFragment) activity.getFragmentManager().findFragmentByTag("VersionUpdate");
        assertTrue(SharedUtils.getBoolean("isHaveVersion", false));
        assertEquals("9.9", SharedUtils.getString("versionName", ""));
        // 立即更新 downloads the record's file and hands it to the installer
        View update = offer.getDialog().findViewById(R.id.dialog_button_right);
        // Checks that the button could really be tapped, not only that it exists, before clicking
        // it.
        assertTrue(update.isShown() && update.isEnabled());
        update.performClick();
        // The click starts a download from the server, so the looper is settled again before the
        // notification is read.
        server.settle();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The download's progress notification uses id 3, and its text is read once the download
        // has finished.
        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("下载完成", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theCurrentVersionStopsTheService() throws Exception {
        ServiceController<MyUpdateService> controller = startService();

        // Defaults to true, so reading false proves the service wrote the flag itself.
        assertFalse(SharedUtils.getBoolean("isHaveVersion", true));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
