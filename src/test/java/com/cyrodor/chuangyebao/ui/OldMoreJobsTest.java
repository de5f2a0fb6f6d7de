/*
 * Tests, through the StandIn rule, jobs of older screens that change or filter server data, and
 * then reads the result back from the screen or from the server's store. Each test adds rows with
 * server.add, opens a screen with server.open, acts on it, and calls server.settle() after each
 * action before reading anything. Most tests also reopen the screen to check that a change lasted.
 * Texts are read through shown()-based helpers, whose "|" separators let a check match a whole
 * text, such as "鲜茶坊|".
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldCentreJobsTest.signIn;
import static com.cyrodor.chuangyebao.ui.OldCentreJobsTest.tapRow;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.shown;
import static com.cyrodor.chuangyebao.view.MainShellTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.amoy.OpportunitiesActivity;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectSearchActivity;
import com.cyrodor.chuangyebao.ui.me.CollectionActivity;
import com.cyrodor.chuangyebao.ui.me.FootprintActivity;
import com.cyrodor.chuangyebao.ui.me.MessageActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * More of the older screens' jobs against the server's stand-in: the message tabs, a project's
 * free call, the opportunities' category filter, the project search, the user centre's collection and footprints,
 * and the posts of the user's circles.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMoreJobsTest {
    /**
     * A fresh StandIn for each test, whose store tables (notices, projects, favorites and others)
     * are filled through add().
     */
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void theMessageTabsListTheUsersMessagesByTypeAndATappedOneIsRead() throws Exception {
        // The notices below belong to this user through me.get("id").
        JSONObject me = signIn(server, "13900000001");
        // create_time is given in seconds, which is why the milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Type 1 and read 0: the test expects this notice in the first tab and drawn in bold as
        // unread.
        server.add("notices", "uid", me.get("id"), "title", "李静关注了你", "content", "<p>去看看她</p>", "create_time", now, "read", 0, "type", 1);
        // Type 5: the test expects this notice in the second tab only.
        server.add("notices", "uid", me.get("id"), "title", "你的提问有了新回答", "content", "", "create_time", now, "read", 0, "type", 5,
                "action_type", 1, "target_id", "1");
        // Notice of uid 1, not the signed-in user; it must appear in no tab.
        server.add("notices", "uid", 1, "title", "别人的提醒", "content", "", "create_time", now, "read", 0, "type", 1);

        MessageActivity messages = server.open(new Intent(), MessageActivity.class);
        // The tab order is taken from the fragment list: index 0 is reminders and index 1 holds
        // the type 5 notice.
        List<Fragment> tabs = messages.getSupportFragmentManager().getFragments();
        String reminders = shown(tabs.get(0).getView());
        assertTrue(reminders, reminders.contains("李静关注了你"));
        // Checks that the reminders tab is split by type and by owner, not a list of every notice.
        assertFalse(reminders.contains("你的提问有了新回答") || reminders.contains("别人的提醒"));
        assertTrue(shown(tabs.get(1).getView()).contains("你的提问有了新回答"));
        // The title's bold style is how an unread notice is shown.
        assertEquals(Typeface.BOLD, find(tabs.get(0).getView(), "李静关注了你").getTypeface().getStyle());

        // tapRow, from OldCentreJobsTest, taps the list row that shows this text.
        tapRow(tabs.get(0).getView(), "李静关注了你");
        server.settle();
        // The tap must start MessageDetailsActivity, which getNextStartedActivity reports without
        // running it.
        assertEquals(MessageDetailsActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // The screen is reopened so the check reads the read state kept by the server, not the
        // tapped screen.
        messages = server.open(new Intent(), MessageActivity.class);
        TextView read = find(messages.getSupportFragmentManager().getFragments().get(0).getView(), "李静关注了你");
        // A null typeface is treated as NORMAL, so the check passes both when no typeface is set
        // and when a non-bold one is.
        assertEquals(Typeface.NORMAL, read.getTypeface() == null ? Typeface.NORMAL : read.getTypeface().getStyle());
    }

    @Test
    public void aFreeCallAskedOnAProjectIsStored() throws Exception {
        // The project is given only by id 1 and name. The store row with id 1 supplies the
        // project_id checked below.
        ProjectDetailActivity project = server.open(new Intent().putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("1", "鲜茶坊")),
                ProjectDetailActivity.class);
        project.findViewById(R.id.detail_project_btn_freecall).performClick();
        server.settle();
        // The dialog is looked up by its tag freeCallDialog; getDialog() is non-null only after
        // the settle above.
        DialogFragment dialog = (DialogFragment) project.getSupportFragmentManager().findFragmentByTag("freeCallDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_phone)).setText("13900000003");
        // The phone is set before OK is tapped, because it is the value the stored row must carry.
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        server.settle();
        // Both the success toast and the stored row are checked, so a toast shown without a saved
        // request would fail.
        assertEquals("提交成功，稍后将有专人与您联系", ShadowToast.getTextOfLatestToast());
        // Exactly one guestbook row with this mobile number shows that one tap stores one request.
        List<JSONObject> calls = server.server.store.where("guestbook", "mobile", "13900000003");
        assertEquals(1, calls.size());
        assertEquals("1", calls.get(0).getString("project_id"));
    }

    @Test
    public void theOpportunitiesOfAnIndustryAreFilteredByItsCategory() throws Exception {
        // parent_id 0 makes this an industry. The two categories below point at its id, and each
        // gets one project.
        JSONObject industry = server.add("project_categories", "name", "洗衣服务", "parent_id", 0);
        JSONObject dryCleaning = server.add("project_categories", "name", "干洗店", "parent_id", industry.get("id"));
        JSONObject laundromat = server.add("project_categories", "name", "自助洗衣", "parent_id", industry.get("id"));
        server.add("projects", "project_name", "净衣坊干洗", "catid", dryCleaning.get("id"), "summary", "社区干洗店");
        server.add("projects", "project_name", "洗洗乐自助洗衣", "catid", laundromat.get("id"), "summary", "无人值守洗衣房");

        // Opening the screen with the industry's id must list the projects of every child
        // category.
        OpportunitiesActivity opportunities = server.open(new Intent().putExtra("TAG_AMOY_INFO",
                new AmoyCategoryInfo("洗衣服务", industry.getString("id"))), OpportunitiesActivity.class);
        // 鲜茶坊 is not under this industry, so it must not be listed.
        String listed = OldScreensTest.shownIn(opportunities, R.id.listview);
        assertTrue(listed, listed.contains("净衣坊干洗|") && listed.contains("洗洗乐自助洗衣|"));
        assertFalse(listed.contains("鲜茶坊|"));

        // Opens the category filter, whose rows must be exactly the two children in the order they
        // were added.
        opportunities.findViewById(R.id.group_child_category).performClick();
        server.settle();
        AdapterView<?> categories = opportunities.findViewById(R.id.filter_listview);
        assertEquals("干洗店|自助洗衣|", OldScreensTest.shownIn(opportunities, R.id.filter_listview));
        // Position 1 is the second row, 自助洗衣, so only 洗洗乐自助洗衣 may remain listed.
        categories.performItemClick(null, 1, 1);
        server.settle();
        listed = OldScreensTest.shownIn(opportunities, R.id.listview);
        assertTrue(listed, listed.contains("洗洗乐自助洗衣|"));
        assertFalse(listed.contains("净衣坊干洗|"));
    }

    @Test
    public void theProjectSearchFindsAProjectByAWordOfItsNameAndKeepsTheWordHot() throws Exception {
        // The search word 豆浆 is part of the name 石磨豆浆坊, not the whole name.
        server.add("projects", "project_name", "石磨豆浆坊", "summary", "现磨豆浆早餐店");
        ProjectSearchActivity search = server.open(new Intent(), ProjectSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("豆浆");
        search.findViewById(R.id.img_search).performClick();
        server.settle();
        String found = OldScreensTest.shownIn(search, R.id.listview);
        assertTrue(found, found.contains("石磨豆浆坊|"));
        assertFalse(found.contains("鲜茶坊|"));

        // A fresh search screen must show the word just searched among the hot words.
        search = server.open(new Intent(), ProjectSearchActivity.class);
        assertTrue(OldScreensTest.shownIn(search, R.id.group_hot_search_key).contains("豆浆|"));
    }

    @Test
    public void aCollectedProjectIsInMyCollectionUntilCancelled() throws Exception {
        // me is needed for the favorite's uid below.
        JSONObject me = signIn(server, "13900000001");
        // collected as the project's screen collects it (see OldCentreJobsTest)
        server.add("favorites", "uid", me.get("id"), "item_type", "project", "item_id", 1, "create_time", System.currentTimeMillis() / 1000);
        // The collection lists project 1 as 鲜茶坊, so the project name comes from the projects
        // table.
        CollectionActivity collection = server.open(new Intent(), CollectionActivity.class);
        assertTrue(OldScreensTest.shownIn(collection, R.id.listview).contains("鲜茶坊|"));
        ListView list = collection.findViewById(R.id.listview);
        // The long-press listener is called directly on row 0, the only collected project.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The removal must show at once on this screen and still hold when the screen is reopened
        // below.
        confirm(collection, "tipDialog");
        assertFalse(OldScreensTest.shownIn(collection, R.id.listview).contains("鲜茶坊|"));
        collection = server.open(new Intent(), CollectionActivity.class);
        assertFalse(OldScreensTest.shownIn(collection, R.id.listview).contains("鲜茶坊|"));
    }

    @Test
    public void aViewedProjectIsInMyFootprintsUntilCleared() throws Exception {
        // Footprints belong to the signed-in user, so the sign-in must come before the project is
        // viewed.
        signIn(server, "13900000001");
        // Opening the project screen for id 4 is what must record the footprint; nothing is added
        // to the store by hand.
        server.open(new Intent().putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("4", "邻里便利店")), ProjectDetailActivity.class);
        FootprintActivity footprints = server.open(new Intent(), FootprintActivity.class);
        assertTrue(OldScreensTest.shownIn(footprints, R.id.listview).contains("邻里便利店|"));
        // btn_commint clears the footprints. The list is checked on this screen and again on a
        // reopened one.
        footprints.findViewById(R.id.btn_commint).performClick();
        server.settle();
        assertFalse(OldScreensTest.shownIn(footprints, R.id.listview).contains("邻里便利店|"));
        footprints = server.open(new Intent(), FootprintActivity.class);
        assertFalse(OldScreensTest.shownIn(footprints, R.id.listview).contains("邻里便利店|"));
    }

    @Test
    public void theForumListsThePostsOfTheUsersCircles() throws Exception {
        JSONObject me = signIn(server, "13900000001");
        // Both topics are created by uid 1 and 2, not by the signed-in user; only following
        // decides which posts show.
        JSONObject mine = server.add("topics", "name", "洗衣圈", "intro", "洗衣店老板的圈子", "category_id", 1, "uid", 1);
        JSONObject other = server.add("topics", "name", "烘焙圈", "intro", "烘焙店老板的圈子", "category_id", 1, "uid", 2);
        // The user follows only the first topic, so only posts in it may be listed.
        server.add("follows", "uid", me.get("id"), "item_type", "topic", "item_id", mine.get("id"), "create_time", 0);
        long now = System.currentTimeMillis() / 1000;
        // Both posts are articles with the same time, so only the topic separates the listed post
        // from the hidden one.
        server.add("contents", "item_type", "article", "title", "干洗机怎么选", "uid", 1, "topic_id", mine.get("id"), "publish_time", now);
        server.add("contents", "item_type", "article", "title", "面包房的早班", "uid", 2, "topic_id", other.get("id"), "publish_time", now);

        BBSActivity forum = server.open(new Intent(), BBSActivity.class);
        String posts = OldScreensTest.shownIn(forum, R.id.listView2);
        assertTrue(posts, posts.contains("干洗机怎么选|"));
        assertFalse(posts.contains("面包房的早班|"));
    }

    /** Taps 确定 on the confirming dialog of this tag. */
    private void confirm(FragmentActivity screen, String tag) throws Exception {
        // Settles first, so the dialog opened by the action before is on screen before it is
        // looked up by tag.
        server.settle();
        // The cast to AlertDialog holds only for dialogs that build an AlertDialog; a tag with no
        // fragment gives null here.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles after the tap, so whatever 确定 started is done before the caller checks the
        // screen.
        server.settle();
    }
}
