package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.cyrodor.chuangyebao.adapter.AnswerActionListener;
import com.cyrodor.chuangyebao.adapter.AnswerListAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionCallback;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.AnswerInfo;
import com.cyrodor.chuangyebao.info.MyConnectionsInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Actions in the older lists that ask the server: accepting an answer, following someone.
 */
@RunWith(RobolectricTestRunner.class)
public class OldListActionsTest {
    @Rule
    public final OldServer old = new OldServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private RowHolder row(BaseAdapter adapter) {
        return (RowHolder) adapter.getView(0, null, new FrameLayout(context)).getTag();
    }

    private String tap(View button, String answer) throws Exception {
        old.server.enqueue(new MockResponse().setBody(answer));
        button.performClick();
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void askerAcceptsAnAnswerAndGetsTheServersWord() throws Exception {
        AnswerInfo answer = new AnswerInfo();
        answer.setAnswer_id("11");
        answer.setContent("先做市场调查");
        AnswerActionListener listener = new AnswerActionListener() {
            public void onDacceptStart() { events.add("start"); }
            public void onSuccess(String result) { events.add(result); }
            public void onFailure() { events.add("failure"); }
            public void onNoNetwork() { events.add("no network"); }
        };
        BaseAdapter others = new AnswerListAdapter(context, Collections.singletonList(answer), 0, "5", "question", 0);
        assertEquals(View.GONE, row(others).action.getVisibility());

        AnswerListAdapter mine = new AnswerListAdapter(context, Collections.singletonList(answer), 1, "5", "question", 0);
        mine.setAnswerActionListener(listener);
        String sent = tap(row(mine).action, "{\"errcode\":0,\"errmsg\":\"采纳成功\"}");
        assertTrue(sent, sent.contains("question_id=5") && sent.contains("answer_id=11"));
        assertEquals("[start, {\"errcode\":0,\"errmsg\":\"采纳成功\"}]", events.toString());
    }

    @Test
    public void followingMarksThePersonOnlyWhenTheServerAgrees() throws Exception {
        MyConnectionsInfo person = new MyConnectionsInfo();
        person.setUser_id(8);
        AttentionCallback callback = new AttentionCallback() {
            public void onAttentionStart(String id) { events.add("start " + id); }
            public void onSuccess(String id) { events.add("followed " + id); }
            public void onFailure() { events.add("failure"); }
            public void onNoNetwork() { events.add("no network"); }
        };
        BaseAdapter adapter = new AttentionAdapter(context, Collections.singletonList(person), callback, 0);

        tap(row(adapter).action, "{\"errcode\":3,\"errmsg\":\"不能关注自己\"}");
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
        assertEquals(0, person.getIs_follow());

        String sent = tap(row(adapter).action, "{\"errcode\":0}");
        assertTrue(sent, sent.contains("to_user_id=8"));
        assertEquals(1, person.getIs_follow());
        assertEquals("已关注", row(adapter).action.getText().toString());
        assertEquals("[start 8, failure, start 8, followed 8]", events.toString());
    }
}
