/*
 * Runs the older dialogs, which take an Activity and start their own requests, against the
 * OldServer rule. Each test queues a reply for a method name and waits with awaitAnswer until the
 * request has been served. It then idles the main looper before reading the dialog's text or
 * state. The host is a field, so every test instance gets its own.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.QAndASearchScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.OldServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older screens' menu, topic and report dialogs, against the older server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class QAndAOldDialogsTest {

    @Rule
    public final OldServer server = new OldServer();
    private final Activity host = Robolectric.buildActivity(RuleActivity.class).setup().get();

    /**
     * Idles the looper first, so posted work has set its text before shown reads the newest
     * dialog.
     */
    private static String latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return shown(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportTypeDialogListsTheReasonsAndPassesTheChoice() throws Exception {
        server.answer("mobile.user.complaint.reason", 200, "{\"errcode\":0,\"data\":[{\"id\":\"3\",\"name\":\"广告\"}]}");
        List<String> chosen = new ArrayList<>();
        // No show call is made; constructing the dialog is enough to start the reasons request,
        // and chosen collects the id handed back on a pick.
        new SelectReportTypeDialog(host).setSelectTypeCB(chosen::add);
        server.awaitAnswer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(latest().contains("广告"));
        ListView reasons = dialog.findViewById(R.id.customListView1);
        // A click on row 0 passes that reason's id, 3, and closes the dialog.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        assertEquals(List.of("3"), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topicTypeDialogFillsItsWheels() throws Exception {
        server.answer("mobile.topic.cate.list", 200,
                "{\"errcode\":0,\"data\":[{\"name\":\"餐饮\",\"topic\":[{\"id\":\"8\",\"name\":\"奶茶\"}]}]}");
        CustomTopicTypeDialog dialog = new CustomTopicTypeDialog(host);
        server.awaitAnswer();
        // The current item is the one topic of the one category in the reply.
        assertEquals("奶茶", dialog.getCurrentItem().optString("name"));
    }

    @Test
    public void topicTypeDialogWithAnErrorBodyCachedFillsItsWheelsFromTheServer() throws Exception {
        // The cache key is the string form of the request's params, the same one the dialog's
        // request builds, so the error body sits where the dialog will look.
        com.cyrodor.chuangyebao.cache.CacheManager.getInstance(host).put(
                new com.cyrodor.chuangyebao.net.ApiRequest("mobile.topic.cate.list").getParams().toString(), "{\"errcode\":1}");
        server.answer("mobile.topic.cate.list", 200,
                "{\"errcode\":0,\"data\":[{\"name\":\"餐饮\",\"topic\":[{\"id\":\"8\",\"name\":\"奶茶\"}]}]}");
        CustomTopicTypeDialog dialog = new CustomTopicTypeDialog(host);
        server.awaitAnswer();
        // An extra idle after the server's answer lets the main-thread handling of the reply run
        // before the wheel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奶茶", dialog.getCurrentItem().optString("name"));
    }

    @Test
    public void menuAndConfirmDialogsShowTheirChoices() throws Exception {
        CardAskMenuDialog menu = new CardAskMenuDialog(host, R.style.MenuDialog, "question");
        menu.show();
        String shown = latest();
        // For type question the menu lists five actions in this order and leaves out the 收藏 entry;
        // the message names the whole text on failure.
        assertTrue(shown, shown.contains("采纳|追问|删除|举报|编辑|") && !shown.contains("收藏"));
        List<String> taps = new ArrayList<>();
        CustomDeleteDialog delete = new CustomDeleteDialog(host, 1);
        delete.setPositiveButton(v -> taps.add("delete"));
        assertTrue(latest().contains("是否确认删除？"));
        // ok fires the positive listener and no the negative one, so taps records delete and then
        // stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ExitCustomAlertDialog exit = new ExitCustomAlertDialog(host, 1);
        exit.setNegativeButton(v -> taps.add("stay"));
        assertTrue(latest().contains("确定退出登录吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(List.of("delete", "stay"), taps);
    }
}
