package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.RecommendDB;
import com.cyrodor.chuangyebao.view.dialog.ToastDialog;
import com.cyrodor.chuangyebao.view.dialog.WebviewDialog;
import com.cyrodor.chuangyebao.view.fragment.FindProjectFragment;
import com.cyrodor.chuangyebao.view.fragment.HomeFragment;
import com.cyrodor.chuangyebao.view.fragment.QandAFragment;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.DbManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Rule
    public ApiServer server = new ApiServer();

    /** The feed first shows the rows it stored; DbManager outlives a test, so earlier tests' rows go. */
    @Before
    public void noStoredFeed() {
        DbManager.getInstance().delete(RecommendDB.class);
    }

    /** The texts shown under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first list on screen under view. */
    public static RecyclerView shownList(View view) {
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = shownList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private static Fragment shown(MainAtlasActivity activity) {
        ViewPager pager = activity.findViewById(R.id.main_content);
        return activity.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
    }

    @Test
    public void tabBarSwitchesBetweenTheFourTabs() throws Exception {
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        assertTrue(texts(activity.findViewById(R.id.main_tab)).containsAll(List.of("首页", "问答", "找项目", "我的")));
        assertTrue(shown(activity) instanceof HomeFragment);

        int[] tabs = {R.id.main_ask, R.id.main_service, R.id.main_user, R.id.main_home};
        int[] labels = {R.id.main_ask_text, R.id.main_service_text, R.id.main_user_text, R.id.main_home_text};
        Class<?>[] fragments = {QandAFragment.class, FindProjectFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            server.settle();
            assertEquals(fragments[i], shown(activity).getClass());
            assertTrue(activity.findViewById(labels[i]).isSelected());
            assertFalse(activity.findViewById(labels[(i + 3) % 4]).isSelected());
        }
    }

    @Test
    public void homeFeedShowsTheItemsTheServerAnswers() throws Exception {
        server.answer("/rec/index/list", "[" + news(1, "开一家奶茶店要多少钱") + "," + news(2, "小县城适合做什么生意") + "]")
                .answer("/content/article/content", "[]");
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        assertTrue(texts(activity.findViewById(R.id.main_content)).contains("开一家奶茶店要多少钱"));
        // the user scrolls the feed down to its last row
        RecyclerView feed = shownList(activity.findViewById(R.id.main_content));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        server.settle();
        assertTrue(texts(feed).contains("小县城适合做什么生意"));
    }

    @Test
    public void dialogsThatCloseThemselves() throws Exception {
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        // the sign-in toast stays 2 s
        ToastDialog toast = ToastDialog.newInstance("签到成功", "5", "10");
        toast.show(host.getSupportFragmentManager(), "toast");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(toast.getDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(toast.getDialog());
        // the service chat closes when no agent is online to answer
        WebviewDialog chat = WebviewDialog.newInstance(1, 2, "创业宝", 3);
        chat.show(host.getSupportFragmentManager(), "chat");
        server.settle();
        assertNull(chat.getDialog());
    }

    /** A feed row of style 100 (an article) whose content is the article's JSON. */
    private static String news(int id, String title) {
        String article = JSON.toJSONString(Map.of("item_id", id, "item_type", "article", "title", title));
        return JSON.toJSONString(Map.of("item_style", 100, "content", article));
    }
}
