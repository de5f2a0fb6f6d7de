/*
 * Sends push inputs into the app and follows where they lead, with the StandIn rule opening
 * activities from intents and settling pending work. Baidu MESSAGE and notification CLICK
 * broadcasts go to the app's own package, and a MessagesRegister on ACTION_MSG_NUMBER shows the
 * count the app sends back. An intent with notice extras drives PopupPushActivity through its
 * permission request to the main screen and on to a video. The last test counts MessageService
 * polling threads to check that a second start command leaves just one.
 */
package com.cyrodor.chuangyebao.receiver;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.view.MainAtlasActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.PopupPushActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A push as it reaches the app: Baidu's message and notification click, Aliyun's opened notice. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutesTest {

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushedMessageRaisesTheMessageBadge() {
        TextView badge = new TextView(app);
        app.registerReceiver(new MessagesRegister(badge), new IntentFilter("ACTION_MSG_NUMBER"));
        // The badge reads 1 only if the app answers the MESSAGE broadcast with an
        // ACTION_MSG_NUMBER count of one.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "你有一条新消息"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aClickedNotificationOpensTheMessageItCarries() throws Exception {
        // custom_content carries the JSON the click uses to open a message; without it, as in the
        // next test, nothing opens.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName())
                .putExtra("title", "项目上新").putExtra("description", "本周新上三个奶茶项目")
                .putExtra("custom_content", "{\"open_type\":\"0\",\"action_type\":\"1\"}"));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the intent the click started, and server.open creates that
        // activity so its title and description can be read.
        MessageDetailsActivity message = server.open(shadowOf(app).getNextStartedActivity(), MessageDetailsActivity.class);
        List<String> shown = texts(message.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("项目上新", "本周新上三个奶茶项目")));
    }

    @Test
    public void aClickedNotificationWithoutContentOpensNothingAndLowersTheBadge() {
        TextView badge = new TextView(app);
        app.registerReceiver(new MessagesRegister(badge), new IntentFilter("ACTION_MSG_NUMBER"));
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "你有一条新消息"));
        ShadowLooper.idleMainLooper();
        // The earlier message left the badge at 1; this click without content hides it, so
        // handling the click lowers the count to 0.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName())
                .putExtra("title", "项目上新").putExtra("description", "本周新上三个奶茶项目"));
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void anOpenedNoticeLeadsThroughTheMainScreenToItsVideo() throws Exception {
        SharedUtils.put("LaseUseVersion", 58);
        Intent notice = new Intent(app, PopupPushActivity.class).putExtra("title", "新视频").putExtra("summary", "门店选址")
                .putExtra("topic_type", "video").putExtra("topic_id", "7");
        Activity push = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();
        // The push activity asks for permissions during setup; answering PERMISSION_GRANTED for
        // every requested one lets it go on to the main screen.
        ShadowActivity.PermissionsRequest request = shadowOf(push).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        push.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        MainAtlasActivity main = server.opened(push, MainAtlasActivity.class);
        // server.opened follows the activity each screen started: the push screen leads to the
        // main screen, and the main screen to the video named by topic_id.
        VideoDetailActivity video = server.opened(main, VideoDetailActivity.class);
        List<String> shown = texts(video.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("三分钟看懂门店选址"));
    }

    /** The message service's polling threads, of this test and of any before it. */
    private static long pollers() {
        // Matches any frame whose class name starts with MessageService followed by $, meaning a
        // nested or anonymous class of it, so threads from earlier tests are counted too and the
        // test compares against the count taken before.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(call -> call.getClassName().startsWith(MessageService.class.getName() + "$"))).count();
    }

    @Test
    public void theMessageServiceStartedAgainPollsOnOneThread() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        // Each request for this method increments the counter, which shows that polling reached
        // the server.
        server.server.method("mobile.push.get.list", r -> polls.incrementAndGet());
        long before = pollers();
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        service.get().pollInterval = Long.MAX_VALUE; // one poll each, so no thread polls the later tests' servers
        service.startCommand(0, 1);
        service.startCommand(0, 2); // the tab host starts it again each time it is made
        server.settle();
        assertTrue(polls.get() > 0);
        // Two start commands add just one polling thread.
        assertEquals(1, pollers() - before);
    }
}
