/*
 * Exercises the project-finding screens against a dispatching server rather than a queue of
 * replies. serve maps each method name found in a form body to a reply, falls back to an empty
 * list, and records every form in arrival order. lastSent waits for the screen's next request and
 * returns the newest recorded form for the given method. This lets a screen fire several requests
 * in any order without the test consuming them one by one. The tests then check sent fields, shown
 * texts and started activities.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.find.FindActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailMoreActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectListActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectTabHost;
import com.cyrodor.chuangyebao.ui.find.RecommendedForMeActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Finding projects: the project list's filters, industries and rows, a project's collecting and full introduction,
 * the two tabs of the project tab screen, and the search buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFindActionsTest {
    @Rule
    public final OldServer old = new OldServer();
    /**
     * The dispatcher appends to this list from the server's thread while holding its lock, and
     * lastSent reads it from the test thread.
     */
    private final List<String> sent = new ArrayList<>();

    /** Answers each method with its own body; the forms sent are kept in order. */
    private void serve(final String... methodsAndBodies) {
        // Installing a dispatcher means replies no longer come from enqueued responses. Arguments
        // alternate method name then body, and the first pair whose name the form contains wins.
        // Because matching uses contains, a name that is a prefix of a longer method name also
        // matches that longer one.
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request body can be read once, so it is read here and the same string is both
                // recorded and matched.
                String form = request.getBody().readUtf8();
                synchronized (sent) {
                    sent.add(form);
                }
                for (int i = 0; i < methodsAndBodies.length; i += 2) {
                    if (form.contains("method=" + methodsAndBodies[i])) {
                        return new MockResponse().setBody(methodsAndBodies[i + 1]);
                    }
                }
                // Any method without a pair gets errcode 0 with an empty data list, so setup
                // requests the test ignores still succeed.
                return new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"\",\"data\":[]}");
            }
        });
    }

    /** Waits for the screen's next request and its answer; the last form sent for the method. */
    private String lastSent(String method) throws Exception {
        // Takes the current count, then polls up to 100 times at 20 ms, about two seconds, for a
        // new form. If none arrives it goes on anyway and may return an older form or null.
        int count = sent.size();
        for (int i = 0; i < 100 && sent.size() == count; i++) {
            Thread.sleep(20);
        }
        old.awaitAnswer();
        String last = null;
        // Scans the whole list so the last match wins. After two list requests, for example, the
        // one carrying the newer filter is returned.
        for (String form : sent) {
            last = form.contains("method=" + method) ? form : last;
        }
        return last;
    }

    @Test
    public void projectListFiltersByAmountAndIndustryAndOpensATappedProject() throws Exception {
        // Replies for the list (one project, id 7), the filter conditions (one amount with val 1),
        // and the industries (category 4). Any other method gets the fallback reply.
        serve("mobile.project.list.get_206", "{\"errcode\":0,\"errmsg\":\"\",\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}]}",
                "mobile.project.condition.get", "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"category\":[],"
                        + "\"investment\":[{\"name\":\"1-5万\",\"val\":\"1\"}]}}",
                "mobile.project.trade.list", "{\"errcode\":0,\"errmsg\":\"\",\"data\":[{\"categoryid\":\"4\",\"name\":\"零售\"}]}");
        // Opens the list on category 3, a different category from the industry picked later, so
        // the catid change can be seen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class).putExtra("TAG_AMOY_INFO",
                JSONUtils.fromJson("{\"categoryid\":\"3\",\"name\":\"餐饮\"}", ProjectCategoryInfo.class));
        Activity screen = Robolectric.buildActivity(ProjectListActivity.class, intent).setup().get();
        // Lets the requests started during setup be answered before any filter is used.
        old.awaitAnswer();

        ListView amounts = screen.findViewById(R.id.filter_listview);
        screen.findViewById(R.id.tab_money).performClick();
        assertEquals(View.VISIBLE, amounts.getVisibility());
        assertTrue(OldScreensTest.shownIn(screen, R.id.filter_listview).contains("1-5万|"));
        // Tapping row 0 picks val 1. The next list request then carries investment=1, the tab
        // shows the amount's name, and the filter list hides.
        amounts.performItemClick(null, 0, 0);
        assertTrue(lastSent("mobile.project.list.get_206").contains("investment=1"));
        assertEquals("1-5万", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.GONE, amounts.getVisibility());

        screen.findViewById(R.id.btn_industry).performClick(); // slides out the industries (not drawn here)
        GridView industries = screen.findViewById(R.id.gridview);
        // Picking the industry must send catid=4 with an empty investment value. After the change
        // of industry, the earlier amount filter is no longer sent.
        industries.performItemClick(null, 0, 0);
        String asked = lastSent("mobile.project.list.get_206");
        assertTrue(asked, asked.contains("catid=4") && asked.contains("investment=&"));
        assertEquals("零售", ((TextView) screen.findViewById(R.id.tv_industry)).getText().toString());

        ListView projects = screen.findViewById(R.id.listview);
        // The tapped row's item travels to the detail screen as a serializable extra.
        projects.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("奶茶店", ((ProjectItemInfo) opened.getSerializableExtra("TAG_PROJECT_INFO")).getProject_name());
    }

    @Test
    public void projectTabsAreFindingAndRecommendedEachToldItsIndex() {
        ProjectTabHost screen = Robolectric.setupActivity(ProjectTabHost.class);
        ShadowTabHost tabs = shadowOf(screen.getTabHost());
        // Tags and titles are the same strings. The index extra must match each tab's position, 0
        // then 1.
        String[] names = {"找项目", "为我推荐"};
        String[] screens = {ProjectActivity.class.getName(), RecommendedForMeActivity.class.getName()};
        for (int i = 0; i < names.length; i++) {
            ShadowTabHost.ShadowTabSpec tab = shadowOf(tabs.getSpecByTag(names[i]));
            assertEquals(names[i], ((TextView) tab.getIndicatorAsView().findViewById(R.id.tab_title)).getText().toString());
            assertEquals(screens[i], tab.getContentAsIntent().getComponent().getClassName());
            assertEquals(i, tab.getContentAsIntent().getIntExtra("index", -1));
        }
    }

    @Test
    public void projectIsCollectedThenDroppedAndItsFullIntroductionOpens() throws Exception {
        // Collecting needs a signed-in user.
        signIn();
        // isconcern 0 opens the page as not collected, so the first tap adds and the second
        // deletes.
        serve("mobile.project.content.get", "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"projectid\":\"7\",\"custid\":\"2\","
                + "\"project_name\":\"奶茶店\",\"introduce\":\"十年老店\",\"joinWay\":\"\",\"cus_introduce\":\"\",\"isconcern\":\"0\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("7", ""));
        Activity screen = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        old.awaitAnswer();
        TextView attention = screen.findViewById(R.id.tv_attention);
        screen.findViewById(R.id.layout_attention).performClick();
        // Adding sends project_id, while deleting sends the plural project_ids. The label swaps to
        // cease_attention and back.
        assertTrue(lastSent("mobile.project.mycollect.add").contains("project_id=7"));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.cease_attention), attention.getText().toString());
        screen.findViewById(R.id.layout_attention).performClick();
        assertTrue(lastSent("mobile.project.mycollect.delete").contains("project_ids=7"));
        assertEquals(screen.getString(R.string.attention), attention.getText().toString());

        // The full-introduction extra is the introduce text from the content reply.
        screen.findViewById(R.id.layout_more_project_detail).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectDetailMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("十年老店", more.getStringExtra("content"));
    }

    @Test
    public void theMarketPageStaysOpenWhenItsMoreIsTappedWithoutAnAnalysis() throws Exception {
        serve("mobile.project.content.get", "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"projectid\":\"7\",\"project_name\":\"奶茶店\","
                + "\"introduce\":\"十年老店\",\"joinWay\":\"\",\"cus_introduce\":\"\",\"isconcern\":\"0\"}}",
                "mobile.project.scfx.get", "{\"errcode\":1,\"errmsg\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("7", "奶茶店"));
        Activity screen = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        ((AbSlidingTabView) screen.findViewById(R.id.mAbSlidingTabView)).getViewPager().setCurrentItem(3);
        // Moving to page 3 triggers the analysis request. Waiting for it lets the failure be
        // handled before the more link is checked.
        lastSent("mobile.project.scfx.get");
        View more = screen.findViewById(R.id.layout_more_market_analysis);
        assertTrue(more.isShown());
        more.performClick();
        // With no analysis, tapping more must start nothing, and the page stays on screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void searchButtonsUnderTheirPinnedIdsOpenKeywordSearch() {
        Activity find = Robolectric.setupActivity(FindActivity.class);
        // These buttons are found by fixed numeric ids rather than R constants. If generated ids
        // change, findViewById returns null and the click throws.
        find.findViewById(2131427825).performClick();
        assertEquals(KeyWordSearchActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        Activity projects = Robolectric.setupActivity(ProjectActivity.class);
        projects.findViewById(2131427458).performClick();
        assertEquals(KeyWordSearchActivity2.class.getName(),
                shadowOf(projects).getNextStartedActivity().getComponent().getClassName());
    }
}
