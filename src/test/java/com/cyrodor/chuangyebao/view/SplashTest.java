/*
 * Starts SplashActivity from the launcher intent, answers its permission request with a single
 * result for all permissions, and reads which screen it opens next. It also checks what the start
 * leaves in SharedUtils: the notice and sound flags on a first run, and the stored version and
 * home titles on a later one. A last test runs the older ui.SplashActivity twice against a DbUtils
 * database to see when it clears the saved user.
 */
package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Taken once per test instance, so every screen and preference call here uses the same test
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the splash from the launcher intent, answers its permission request, returns the next screen. */
    private Intent runSplash(int answer) {
        // Resolved from the manifest, so this also proves that the launcher entry is
        // SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash must have asked for permissions during setup, or request would be null here.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Every requested permission receives the same answer, so a run is either all granted or
        // all denied.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesFromTheSplashToTheGuide() {
        Intent next = runSplash(PackageManager.PERMISSION_GRANTED);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // A first run turns on both the message notice and sound flags; the default of false in
        // each call means an unset flag fails.
        assertTrue(SharedUtils.getBoolean("isMessageNotice", false));
        assertTrue(SharedUtils.getBoolean("isOpenSound", false));
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        assertTrue(guide.findViewById(com.cyrodor.chuangyebao.R.id.viewpager).isShown());
    }

    @Test
    public void laterRunGoesToTheMainScreenEvenWhenPermissionsAreDenied() {
        // Storing a last-used version marks this as a later run, so the splash goes to the main
        // screen rather than the guide.
        SharedUtils.put("LaseUseVersion", 57);
        SharedUtils.put("home_title_selected", "推荐");
        Intent next = runSplash(PackageManager.PERMISSION_DENIED);
        assertEquals(MainAtlasActivity.class.getName(), next.getComponent().getClassName());
        // a version below 58 clears the home titles and stores the version that runs now
        assertEquals("", SharedUtils.getString("home_title_selected", null));
        // 57 is below 58, so the stored version is replaced by 58 and home_title_selected is reset
        // to an empty string.
        assertEquals(58, SharedUtils.getInt("LaseUseVersion", 0));
    }

    @Test
    public void aCurrentVersionKeepsTheHomeTitles() {
        // With the stored version already at 58, the titles are left as they were.
        SharedUtils.put("LaseUseVersion", 58);
        SharedUtils.put("home_title_selected", "推荐");
        runSplash(PackageManager.PERMISSION_GRANTED);
        assertEquals("推荐", SharedUtils.getString("home_title_selected", null));
    }

    /** The older splash (ui.SplashActivity): half a second later the tab host; its first run clears the signed-in user. */
    @Test
    public void theOlderSplashOpensTheTabHostAndClearsTheUserOnlyOnTheFirstRun() throws Exception {
        // The same database handle is used for both runs, and a user row is saved before each one,
        // so the two runs differ only in being the first or the second.
        DbUtils db = DbUtils.create(app, "3158cn");
        for (int run = 1; run <= 2; run++) {
            db.saveOrUpdate(JSONUtils.fromJson("{\"user_id\":7}", UserInfo.class));
            Activity splash = Robolectric.setupActivity(com.cyrodor.chuangyebao.ui.SplashActivity.class);
            // The tab host is started after a 500 ms delay, so the main looper is idled exactly
            // that long.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertEquals(TreasureTabHost.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            if (run == 1) {
                assertNull(db.findFirst(UserInfo.class));
            } else {
                assertNotNull(db.findFirst(UserInfo.class));
            }
        }
    }
}
