package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre's jobs against the server's stand-in (issue 19): chats, the daily check-in and its
 * points, withdrawals, an order whose payment fails, and the message count on the user tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    private static final String PHONE = "13912340000";

    @Rule
    public final StandIn server = new StandIn();

    private JSONObject me;
    private UserNameActivity host;
    private UserFragment userTab;

    @Before
    public void signIn() {
        me = server.signIn(PHONE);
    }

    /** The user tab's fragment, in a screen of the app as its host, as the main screen shows it. */
    private View openUserTab() throws Exception {
        host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        userTab = UserFragment.newInstance20();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, userTab).commitNow();
        server.settle();
        return userTab.getView();
    }

    /** The screen that from started (the started screens before it are passed over), set up. */
    private <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                T activity = Robolectric.buildActivity(screen, next).setup().get();
                server.settle();
                return activity;
            }
            started.add(next.getComponent().getClassName());
        }
        throw new AssertionError(screen.getName() + " not started; started " + started);
    }

    /** A screen refuses a tap within 300 ms of the last (real time), ButterKnife until the looper runs. */
    private static void nextTap() throws InterruptedException {
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows text, or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A message of another user to the signed-in one, stored as the server keeps chats. */
    private void chatFrom(int uid, String msg, int read) {
        JSONObject chat = new JSONObject();
        chat.put("from_uid", uid);
        chat.put("to_uid", me.get("id"));
        chat.put("msg", msg);
        chat.put("create_time", System.currentTimeMillis() / 1000 - 60);
        chat.put("read", read);
        server.server.store.add("chats", chat);
    }

    @Test
    public void aChatMessageSentIsSeenInTheChat() throws Exception {
        chatFrom(1, "你好，有什么可以帮你？", 1);
        openUserTab().findViewById(R.id.rl_my_message).performClick();
        UserMessageActivity messages = opened(host, UserMessageActivity.class);
        find(messages.getWindow().getDecorView(), "私信").performClick();
        server.settle();
        row(find(messages.getWindow().getDecorView(), "你好，有什么可以帮你？")).performClick();
        UserChatActivity chat = opened(messages, UserChatActivity.class);
        assertEquals("创业导师王明", text(chat, R.id.actionbar_title));
        type(chat, R.id.chat_et_input, "想了解加盟费用");
        nextTap();
        chat.findViewById(R.id.chat_tv_input).performClick();
        server.settle();
        // the chat opened again shows the message as the server keeps it, after the other's
        UserChatActivity again = Robolectric.buildActivity(UserChatActivity.class, chat.getIntent()).setup().get();
        server.settle();
        List<String> shown = MainShellTest.texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("你好，有什么可以帮你？"));
        assertTrue(shown.toString(), shown.indexOf("想了解加盟费用") > shown.indexOf("你好，有什么可以帮你？"));
    }
}
