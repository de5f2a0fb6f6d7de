/*
 * Checks that a MessagesRegister registered for ACTION_MSG_NUMBER shows its badge with the
 * MSG_NUMBER extra as text when the count is positive, and hides the badge at zero.
 */
package com.cyrodor.chuangyebao.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessagesRegisterTest {

    @Test
    public void badgeFollowsTheMessageCountBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        TextView badge = new TextView(context);
        context.registerReceiver(new MessagesRegister(badge), new IntentFilter("ACTION_MSG_NUMBER"));

        context.sendBroadcast(new Intent("ACTION_MSG_NUMBER").putExtra("MSG_NUMBER", 3));
        // Broadcasts are delivered on the main looper, so the looper is idled before the badge is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // A count of 0 hides the badge; its text is not checked in that case.
        context.sendBroadcast(new Intent("ACTION_MSG_NUMBER").putExtra("MSG_NUMBER", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
