/*
 * Opens the training, course, audio, business TV and success case screens against the StandIn
 * rule. Its store (server.server.store) holds the courses, orders, favorites, reservations and
 * enrolments the screens read and write. Activities open through server.open with intents built by
 * ContentScreensTest.intent, and fragments are hosted alone in a RuleActivity. Tests sign a user
 * in, add or change store rows before opening a screen, then read texts, WebView data, toasts,
 * started intents or store rows. The enrolment tests also save an industry and a city on the
 * device and remove them again in finally blocks.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.view.fragment.BusinessTVFragment;
import com.cyrodor.chuangyebao.view.fragment.EnrollFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.WhereBuilder;
import org.lorsanex.footstone.widget.SlideView;
import org.lorsanex.footstone.widget.SuperTabLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Courses, business TV and success cases against the server's stand-in and its data file: the training
 * home opening a free video, paid videos, columns and audio locked until an order is paid, a subject's lessons and
 * the user's collected mark, business TV's programmes, reservation and enrolment, and a success case's articles.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    /**
     * A fresh StandIn per test, so the store's changes made by one test do not reach the next.
     */
    @Rule
    public final StandIn server = new StandIn();

    /** Starts the screen with extras p0, p1, ... as the app's advance() passes them, and lets it load. */
    private <T extends Activity> T open(Class<T> type, Object... extras) throws Exception {
        // Extras are passed in order as p0, p1, ..., so open(TopicDetailActivity.class, 2) sends
        // an int p0 of 2.
        return server.open(ContentScreensTest.intent(type, extras), type);
    }

    /** A page that no screen opens yet, hosted alone (as view/UnopenedPagesTest hosts it). */
    private Fragment host(Fragment page) throws Exception {
        // commitNow attaches the page at once, and settle waits for the requests it sends while
        // starting.
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        server.settle();
        return page;
    }

    private static List<String> shown(Activity activity) {
        // Reads from the decor view, so dialogs in other windows are not included.
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown row of a list that holds this text. */
    private static View row(RecyclerView list, String text) {
        // Only rows attached to the list are searched, so a row below the visible area has to be
        // scrolled in first. If no row matches, the error lists the list's texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static String page(View view, int id) {
        // The view must be a WebView that has already loaded data with a base URL; otherwise the
        // cast or the read of data fails.
        return shadowOf((WebView) view.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theTrainingHomeListsTheCoursesAndOpensAFreeVideo() throws Exception {
        TrainActivity home = open(TrainActivity.class);
        assertTrue(shown(home).toString(), shown(home).containsAll(List.of("加盟合同要看的十处", "餐饮门店的成本核算", "限时优惠", "外卖运营实战")));
        // the free courses follow the banner and the offers: the user scrolls down to them
        RecyclerView list = MainShellTest.shownList(home.getWindow().getDecorView());
        // The free courses are the last items, so the list scrolls to its end and the settle lets
        // those rows bind and load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        server.settle();
        row(list, "开店第一步：选址与客流").performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The course id arrives as the string extra p1, so "101" is compared as text.
        assertEquals("101", opened.getStringExtra("p1"));

        // server.open starts the screen from the intent the click produced, with its extras as
        // sent.
        TrainMediaDetailActivity video = server.open(opened, TrainMediaDetailActivity.class);
        assertTrue(shown(video).toString(), shown(video).containsAll(List.of("开店第一步：选址与客流", "立即评价")));
        assertTrue(page(video.getWindow().getDecorView(), R.id.web_content).contains("三步选出好铺面"));
        // its subject's other lessons are offered under it
        assertTrue(shown(video).toString(), shown(video).contains("餐饮门店的成本核算"));
    }

    @Test
    public void theBannersPlaceholderOnAHomeWithoutBannersIgnoresATap() throws Exception {
        // Clearing the store's banner list before opening leaves the banner with only its
        // placeholder slide, which must be shown and enabled yet start nothing when tapped.
        server.server.store.list("training_banners").clear();
        TrainActivity home = open(TrainActivity.class);
        View slide = ((SlideView) home.findViewById(R.id.applet_banner)).getViewPager().getChildAt(0);
        assertTrue(slide.isShown() && slide.isEnabled());
        slide.performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPaidVideoOpensLockedUntilTheUsersOrderForItsSubjectIsPaid() throws Exception {
        // signIn returns the user's stored row, whose id is used to tie the order to this user.
        JSONObject user = server.signIn("13900000001");
        TrainMediaDetailActivity video = open(TrainMediaDetailActivity.class, "视频详情", "103");
        // Without an order, the paid video shows its price prompts and no comment button.
        assertTrue(shown(video).toString(), shown(video).containsAll(List.of("餐饮门店的成本核算", "付费精品", "¥9.90付费观看完整视频", "¥9.90加入学习")));

        // A paid order for subject 1 unlocks video 103 once the screen is reopened; the screen
        // reads the order when it opens.
        server.add("orders", "uid", user.get("id"), "item_type", "subject", "item_id", 1, "paid", 1);
        video = open(TrainMediaDetailActivity.class, "视频详情", "103");
        assertTrue(shown(video).toString(), shown(video).contains("立即评价"));
        assertFalse(shown(video).toString(), shown(video).contains("¥9.90加入学习"));
        // someone else's order opens nothing
        server.signIn("13900000002");
        video = open(TrainMediaDetailActivity.class, "视频详情", "103");
        assertTrue(shown(video).toString(), shown(video).contains("¥9.90加入学习"));
    }

    @Test
    public void aColumnOpensWithItsTextAndAPaidOneOnlyWithItsSummary() throws Exception {
        // The title extra picks the column layout: "专题详情" with id "1" shows the free column's full
        // text.
        TrainMediaDetailActivity free = open(TrainMediaDetailActivity.class, "专题详情", "1");
        assertTrue(shown(free).toString(), shown(free).containsAll(List.of("专栏：小店经营的账本", "创业导师王明")));
        assertTrue(page(free.getWindow().getDecorView(), R.id.common_webview).contains("第一本账记流水"));

        // Column 2 is paid. Its page must hold the opening summary but not the later text, which
        // stays locked.
        TopicDetailActivity paid = open(TopicDetailActivity.class, 2);
        assertTrue(shown(paid).toString(), shown(paid).containsAll(List.of("专栏：加盟谈判手记", "加盟顾问李静", "¥9.9加入学习")));
        String text = page(paid.getWindow().getDecorView(), R.id.wv_content);
        assertTrue(text, text.contains("十次谈判，十个教训。"));
        assertFalse(text, text.contains("先谈退出"));
    }

    @Test
    public void aColumnSoldWithItsSubjectIsOrderedAsThatSubject() throws Exception {
        server.signIn("13900000001");
        // The column row is changed in the store before opening, so the screen reads sales_channel
        // 2 and subject_id 1.
        JSONObject column = server.server.store.find("columns", 2);
        column.put("sales_channel", 2);
        column.put("subject_id", 1);
        TopicDetailActivity paid = open(TopicDetailActivity.class, 2);
        View buy = paid.findViewById(R.id.rl_content);
        assertTrue(buy.isShown() && buy.isEnabled());
        buy.performClick();
        // server.opened takes the activity that paid started last and opens it.
        OrderActivity order = server.opened(paid, OrderActivity.class);
        View submit = order.findViewById(R.id.submit_order_tv);
        assertTrue(submit.isShown() && submit.isEnabled());
        submit.performClick();
        server.settle();
        OrderPayActivity pay = server.opened(order, OrderPayActivity.class);
        // The new order's id comes back as the int extra p0 of the pay screen, and the stored row
        // shows the column was ordered as subject 1.
        JSONObject made = server.server.store.find("orders", pay.getIntent().getIntExtra("p0", 0));
        assertEquals("subject", made.getString("item_type"));
        assertEquals(1, made.getIntValue("item_id"));
    }

    @Test
    public void aSubjectShowsItsLessonsAndAsCollectedOnlyWhereTheUserCollectedIt() throws Exception {
        JSONObject user = server.signIn("13900000001");
        // A favorite for subject 1 only, so subject 1 shows the filled icon and subject 2, opened
        // below, the plain one.
        server.add("favorites", "uid", user.get("id"), "item_type", "subject", "item_id", 1);
        TopicCourseActivity course = open(TopicCourseActivity.class, 1);
        TextView collected = course.findViewById(R.id.tv_collection);
        // getCreatedFromResId names the drawable resource the left icon was built from.
        assertEquals(R.drawable.collect_bb_fill, shadowOf(collected.getCompoundDrawables()[0]).getCreatedFromResId());
        ((SuperTabLayout) course.findViewById(R.id.tab_topic_course)).getTabAt(1).select();
        // Selecting the second tab sends the lesson request, which must be answered before the
        // lessons can be read.
        server.settle();
        assertTrue(shown(course).toString(), shown(course).containsAll(List.of("开店第一步：选址与客流", "餐饮门店的成本核算")));
        TextView other = open(TopicCourseActivity.class, 2).findViewById(R.id.tv_collection);
        assertEquals(R.drawable.collect_bb, shadowOf(other.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aSubjectCardOpensTheSubjectWithItsNameAndDescriptionOnItsCourseTab() throws Exception {
        TrainActivity home = open(TrainActivity.class);
        // The screen qualifiers give the home screen enough height to lay out the first card of
        // the special list.
        View card = ((RecyclerView) home.findViewById(R.id.rv_special)).getChildAt(0);
        assertTrue(card.isShown() && card.isEnabled());
        card.performClick();
        TopicCourseActivity course = server.opened(home, TopicCourseActivity.class);
        assertTrue(shown(course).toString(), shown(course).contains("餐饮创业专题"));
        // The subject's description is loaded into the course tab's WebView, not set as plain
        // text.
        assertTrue(page(course.getWindow().getDecorView(), R.id.common_webview).contains("从选址到算账，开一家不亏的餐馆。"));
    }

    @Test
    public void anAudioOpensAndAPaidOneCannotBePlayed() throws Exception {
        // Robolectric's player plays only sources it is told about (the free audio's)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Only the free audio's source is known to the player, with a length of 180000 ms; 180000
        // ms is 180 s, which the screen shows as 03:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.server.url() + "/upload/files/audio1.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        AudioDetailActivity free = open(AudioDetailActivity.class, 1);
        assertTrue(shown(free).toString(), shown(free).containsAll(List.of("开店第一课：心态", "免费观看", "03:00")));
        assertTrue(free.findViewById(R.id.iv_play).isEnabled());

        AudioDetailActivity paid = open(AudioDetailActivity.class, 2);
        assertTrue(shown(paid).toString(), shown(paid).containsAll(List.of("门店选址的十个问题", "付费观看", "¥9.9加入学习")));
        // The paid audio's source is unknown to the player, and its play button must stay
        // disabled.
        assertFalse(paid.findViewById(R.id.iv_play).isEnabled());
    }

    /** Business TV as a pager shows it: the current page, visible to the user. */
    private Fragment businessTv() throws Exception {
        // The page is prepared by UnopenedPagesTest's helpers as page 0 and shown the way a pager
        // shows its current page, then hosted alone.
        return host(UnopenedPagesTest.shownInPager(UnopenedPagesTest.with(new BusinessTVFragment(), 0)));
    }

    @Test
    public void businessTvShowsItsProgrammesAndKeepsAReservation() throws Exception {
        JSONObject user = server.signIn("13900000001");
        Fragment tv = businessTv();
        List<String> shown = texts(tv.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("开店直播：小吃加盟避坑", "直播中", "夫妻奶茶店的第一年", "已播完")));
        // the programmes to come follow the one on air
        RecyclerView coming = tv.getView().findViewById(R.id.rv_businesstv_program);
        coming.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The reservation button is found inside the row of the programme to come, which is laid
        // out only after scrolling to position 1.
        row(coming, "便利店的数字化").findViewById(R.id.tv_businesstv_consult).performClick();
        server.settle();
        assertEquals("您已成功预约,将在节目开始5分钟前提醒您", ShadowToast.getTextOfLatestToast());
        // Exactly one reservation row is stored for the user, so one tap must send one request.
        assertEquals(1, server.server.store.where("reservations", "uid", user.get("id")).size());

        // A newly hosted page has to read the reservation back from the store and mark that
        // programme as reserved.
        tv = businessTv();
        coming = tv.getView().findViewById(R.id.rv_businesstv_program);
        coming.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(row(coming, "便利店的数字化")).contains("已预约"));
    }

    @Test
    public void businessTvShownByAPagerReportsItsTimeUnderTheVisitItEntered() throws Exception {
        // CopyOnWriteArrayList allows the route handlers to add entries while the test reads the
        // lists from another thread.
        List<String> entered = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<String> timed = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Each route records the wpid it received and answers "1", since add on these lists always
        // returns true.
        server.server.route("/a/0.gif", r -> entered.add(r.text("wpid")) ? "1" : "0");
        server.server.route("/t/0.gif", r -> timed.add(r.text("wpid")) ? "1" : "0");
        Fragment tv = businessTv();
        // This is what a pager does when it turns away, and it makes the page report the time
        // spent on it.
        tv.setUserVisibleHint(false); // the pager turns to another page
        server.settle();
        // the host screen reports its own visit too
        assertEquals(1, timed.size());
        // Every wpid sent with a time report must also have been sent when a visit was entered.
        assertTrue(entered + " " + timed, entered.containsAll(timed));
    }

    /** The industry and district that the app keeps on the device (more may be there already). */
    private static void keepFoodInBeijing() {
        // Fixed ids 990 and "990000" mark these rows, so the finally blocks can delete exactly
        // them while leaving anything already stored.
        InterestIndustryInfo food = new InterestIndustryInfo();
        food.categoryId = 990;
        food.name = "餐饮";
        DistrictInfo city = new DistrictInfo();
        city.id = "990000";
        city.parentId = "0";
        city.name = "北京";
        DbManager.getInstance().save(food);
        DbManager.getInstance().save(city);
    }

    /** The enrolment form, its industry and city picked on their wheels. */
    private View enrolmentWithItsIndustryAndCityPicked() throws Exception {
        // The form is hosted alone, and each field opens a wheel dialog whose complete button
        // accepts the row the wheel shows first.
        Fragment form = host(new EnrollFragment());
        View view = form.getView();
        for (int field : new int[]{R.id.et_industry, R.id.et_city}) {
            view.findViewById(field).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The wheel is taken as the first child fragment, so the form must hold no other child
            // fragment when a field is tapped.
            DialogFragment wheel = (DialogFragment) form.getChildFragmentManager().getFragments().get(0);
            wheel.getDialog().findViewById(R.id.tv_complete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(400); // the page drops a tap within 300 ms of the last
        }
        return view;
    }

    @Test
    public void anEnrolmentForBusinessTvIsStored() throws Exception {
        keepFoodInBeijing();
        try {
            View view = enrolmentWithItsIndustryAndCityPicked();
            // The city text is read after picking so it can be compared with the area stored with
            // the enrolment.
            String area = ((TextView) view.findViewById(R.id.et_city)).getText().toString();
            ((TextView) view.findViewById(R.id.et_intro)).setText("社区小店开业");
            ((TextView) view.findViewById(R.id.et_contacts)).setText("王小明");
            ((TextView) view.findViewById(R.id.et_mobile)).setText("13900000003");
            view.findViewById(R.id.btn_complete).performClick();
            server.settle();
            assertEquals("请保存电话畅通,我们将尽快联系您", ShadowToast.getTextOfLatestToast());
            // The store's first enrolment is the one just sent, since the store is fresh for each
            // test.
            JSONObject stored = server.server.store.list("enrolments").getJSONObject(0);
            assertEquals("王小明", stored.getString("contacts"));
            assertEquals("13900000003", stored.getString("mobile"));
            assertEquals("社区小店开业", stored.getString("content"));
            assertEquals(area, stored.getString("area"));
            // The category id depends on which industry the wheel picked, so only a positive value
            // is required.
            assertTrue(stored.getIntValue("category_id") > 0);
        } finally {
            // The device database outlives the test, so the added industry and city are removed
            // even when an assertion fails.
            DbManager.getInstance().delete(new WhereBuilder<>(InterestIndustryInfo.class).where("categoryId = ?", 990));
            DbManager.getInstance().delete(new WhereBuilder<>(DistrictInfo.class).where("id = ?", "990000"));
        }
    }

    @Test
    public void aSecondTapOnTheSentEnrolmentSendsItNoMore() throws Exception {
        keepFoodInBeijing();
        try {
            View view = enrolmentWithItsIndustryAndCityPicked();
            ((TextView) view.findViewById(R.id.et_intro)).setText("社区小店开业");
            ((TextView) view.findViewById(R.id.et_contacts)).setText("王小明");
            ((TextView) view.findViewById(R.id.et_mobile)).setText("13900000003");
            View complete = view.findViewById(R.id.btn_complete);
            assertTrue(complete.isShown() && complete.isEnabled());
            // The sleep moves the second tap past the page's 300 ms tap filter, so only the form's
            // own handling of a sent enrolment can stop a second one.
            complete.performClick();
            // the user taps again while the first is on its way
            Thread.sleep(400);
            complete.performClick();
            server.settle();
            // One stored enrolment after two taps shows the second tap sent nothing.
            assertEquals(1, server.server.store.list("enrolments").size());
        } finally {
            DbManager.getInstance().delete(new WhereBuilder<>(InterestIndustryInfo.class).where("categoryId = ?", 990));
            DbManager.getInstance().delete(new WhereBuilder<>(DistrictInfo.class).where("id = ?", "990000"));
        }
    }

    @Test
    public void successCasesListAndACaseListsItsArticles() throws Exception {
        // The int 0 and the title are passed as p0 and p1. The tapped case opens with its id as
        // the int extra p1, checked below to be 1.
        SuccessCaseAvtivity cases = open(SuccessCaseAvtivity.class, 0, "成功案例");
        assertTrue(shown(cases).toString(), shown(cases).containsAll(List.of("一对夫妻的五年开店路", "十平米小摊做成二十家店")));
        row(MainShellTest.shownList(cases.getWindow().getDecorView()), "一对夫妻的五年开店路").performClick();
        Intent opened = shadowOf(cases).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("p1", 0));

        // The case screen opens from the intent the tap produced and must list both of that case's
        // articles.
        SuccessCaseSpecialAvtivity articles = server.open(opened, SuccessCaseSpecialAvtivity.class);
        assertTrue(shown(articles).toString(), shown(articles).containsAll(List.of("夫妻开店年入百万", "夫妻店的第一笔账")));
    }
}
