/*
 * Drives CountDownTextView on the main looper with Robolectric's clock, and counts the countDown
 * events the view posts through RxBus. The test registers itself as a subscriber so its handler
 * runs for each post, and it unregisters after each test.
 */
package com.cyrodor.chuangyebao.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The course page's limited-time offer counts down each second and, at zero, tells the page (RxBus
 * "countDown") to close the offer.
 */
@RunWith(RobolectricTestRunner.class)
public class CountDownTextViewTest {
    private int endEvents;

    @Subscribe(tags = @Tag("countDown"), thread = ThreadMode.MAIN_THREAD)
    public void rxCountDown(String tag) {
        endEvents++;
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(this);
    }

    @Test
    public void countsDownAndEndsOnce() {
        RxBus.get().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownTextView view = new CountDownTextView(activity);
        activity.setContentView(view);

        // 90061 seconds is 86400 + 3600 + 60 + 1, which is one day, one hour, one minute and one
        // second, shown as 1天 01:01:01.
        view.setTimeLong(90061);
        assertEquals("1天 01:01:01", view.getText().toString());

        view.setTimeLong(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:02", view.getText().toString());
        assertEquals(0, endEvents);

        // Five more seconds run past the zero mark, yet the text stays at 00:00:00 and only one
        // event arrives, so the view stops at zero and reports the end once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:00", view.getText().toString());
        assertEquals(1, endEvents);
    }
}
