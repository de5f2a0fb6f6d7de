/*
 * Checks that OpportunitiesActivity asks again for the project list when its amount or industry
 * filter changes. OldServer answers project.list requests, and any other method gets an empty
 * list. lastSent takes every request recorded since its last call and returns the newest body, so
 * each check sees what the latest action sent. taken counts the requests taken so far, which also
 * lets the test prove that an action sent nothing.
 */
package com.cyrodor.chuangyebao.ui.amoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.ui.OldScreensTest;
import com.cyrodor.chuangyebao.ui.OldServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opportunities of an industry: the amount filter and another industry from the side drawer each ask for page 1
 * again with the new choice; the industry already shown asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OpportunitiesTest {
    @Rule
    public final OldServer old = new OldServer();

    /**
     * Requests already taken from the server; lastSent and the no-request check both rely on it.
     */
    private int taken;

    /** The body of the latest request. */
    private String lastSent() throws Exception {
        // Stays null when no request arrived since the last call.
        String body = null;
        for (; taken < old.server.getRequestCount(); taken++) {
            // The loop ends at getRequestCount, so takeRequest never blocks waiting for a request
            // that will not come.
            body = old.server.takeRequest().getBody().readUtf8();
        }
        return body;
    }

    @Test
    public void theAmountFilterAndAnotherIndustryAskAgain() throws Exception {
        old.answer("project.list", 200, "{\"errcode\":0,\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}]}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OpportunitiesActivity.class)
                .putExtra("TAG_AMOY_INFO", new AmoyCategoryInfo("餐饮美食", "2"));
        Activity screen = Robolectric.buildActivity(OpportunitiesActivity.class, start).setup().get();
        old.awaitAnswer();
        assertTrue(lastSent().contains("categoryid=2"));

        screen.findViewById(R.id.group_money).performClick();
        AdapterView<?> filter = screen.findViewById(R.id.filter_listview);
        assertTrue(OldScreensTest.shownIn(screen, R.id.filter_listview).contains("1-5万|"));
        // Position 2 in the amount list is the 1-5万 entry, and it is sent as investment=2.
        filter.performItemClick(null, 2, 2);
        old.awaitAnswer();
        assertTrue(lastSent().contains("investment=2"));
        assertEquals("1-5万", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());

        screen.findViewById(R.id.group_industry).performClick();
        AdapterView<?> industries = screen.findViewById(R.id.gridview);
        // Position 1 is the industry already shown (category 2), so the request count must still
        // equal taken.
        industries.performItemClick(null, 1, 1);
        assertEquals(taken, old.server.getRequestCount());
        industries.performItemClick(null, 2, 2);
        old.awaitAnswer();
        String sent = lastSent();
        // A new industry clears the amount, so investment is sent empty, with its & separator
        // right after it.
        assertTrue(sent, sent.contains("categoryid=3") && sent.contains("investment=&"));
        assertEquals("生活服务", ((TextView) screen.findViewById(R.id.tv_industry)).getText().toString());
        assertTrue(OldScreensTest.shownIn(screen, R.id.listview).contains("奶茶店|"));
    }
}
