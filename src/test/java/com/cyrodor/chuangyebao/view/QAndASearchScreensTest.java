/*
 * Robolectric tests drive the app's search, join-search, category, ask, answer, report and publish
 * screens against a local ApiServer rule that returns canned JSON for each request path. Each test
 * builds a screen, calls server.settle() so the requests it started are answered, then taps or
 * types and checks the view state or the decrypted body of the request sent. The helpers share
 * this flow: tap waits past the tap throttle and drains the main looper, tapRow lays a list out
 * before clicking a row, and shown gathers a screen's texts for matching. Some state outlives a
 * single test: the category database and the signed-in flags are global, so tests that rely on
 * them reset or set them first.
 */
package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.dialog.AskAudioDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Search, asking and publishing against the app's server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class QAndASearchScreensTest {

    /**
     * JUnit builds a fresh test instance, and so a fresh server, for each test. These default
     * answers apply unless a test calls answer or fail for a path before its screen asks for it,
     * as several tests below do.
     */
    @Rule
    public final ApiServer server = new ApiServer()
            .answer("/search/search/hot", "[\"奶茶加盟\",\"开店\"]")
            .answer("/wenda/question/save", "{}")
            .answer("/project/category/categoryList", "[{\"id\":1,\"name\":\"餐饮美食\",\"parent_id\":0,\"sort\":1,"
                    + "\"list\":[{\"id\":11,\"name\":\"奶茶\",\"parent_id\":1,\"sort\":1}]}]")
            .answer("/project/project/list", "{\"seach\":[{\"projectid\":7,\"project_name\":\"奶茶店\",\"investment\":\"1-5万\"}]}");

    /** The decrypted body of the last request to this path. */
    private com.alibaba.fastjson.JSONObject lastBody(String path) throws Exception {
        // Delegates to the static form with this test's own server.
        return lastBody(server, path);
    }

    /**
     * Static and package-visible, so it works with any ApiServer, not only this class's rule.
     */
    static com.alibaba.fastjson.JSONObject lastBody(ApiServer server, String path) throws Exception {
        // Stays null when no request hit the path; the parse on the last line then throws and the
        // test fails.
        okhttp3.mockwebserver.RecordedRequest last = null;
        for (okhttp3.mockwebserver.RecordedRequest request : server.requests) {
            // The scan does not stop at the first match, so the latest request to the path wins.
            // Several list requests are sent as filters change, and only the newest one matters.
            if (request.getRequestUrl().encodedPath().equals(path)) last = request;
        }
        // The body is cloned before reading because okio's readUtf8 consumes a buffer. Reading the
        // clone leaves the recorded request intact, so later lookups of the same request still see
        // its bytes. The body is decrypted with OkGoTest's helper before it is parsed as JSON.
        return com.alibaba.fastjson.JSON.parseObject(org.lorsanex.footstone.http.OkGoTest.decrypt(last.getBody().clone().readUtf8()));
    }

    /** Taps the view once the screen's 300 ms tap throttle (on the wall clock) has passed. */
    static void tap(View view) throws InterruptedException {
        // 350 ms clears the 300 ms throttle with some margin. Thread.sleep is used because the
        // throttle reads real time, which Robolectric's paused looper clock does not advance.
        Thread.sleep(350);
        // Without the sleep, a second tap within 300 ms of the last one would be ignored.
        view.performClick();
        // ButterKnife takes one tap per main-looper turn: let the turn end, also for later tests
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps row i of a list as the user does (the list is laid out first). */
    private void tapRow(android.app.Activity activity, int list, int i) throws Exception {
        // Drains pending layout passes; until the list is laid out it has no view holders, and
        // findViewHolderForAdapterPosition returns null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView recycler = activity.findViewById(list);
        // A zero height would mean the list was never measured, so the row lookup below would find
        // nothing.
        assertTrue(recycler.getHeight() > 0);
        recycler.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Lets any request started by the row tap finish before the caller checks its body.
        server.settle();
    }

    /**
     * Returns every text on the activity's window. The assertions look for pipe-bounded entries
     * such as "|奶茶|" so that a whole text is matched and not a fragment.
     */
    static String shown(android.app.Activity activity) {
        return shown(activity.getWindow());
    }

    /**
     * Same as the activity form but reads a dialog's own window, which is separate from the
     * activity's.
     */
    static String shown(android.app.Dialog dialog) {
        return shown(dialog.getWindow());
    }

    private static String shown(android.view.Window window) {
        StringBuilder shown = new StringBuilder();
        // Walks the whole decor view, so the result includes toolbar and hidden-panel texts, not
        // only the content area.
        ScreensShowTest.texts(window.getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void searchKeepsTheHistoryAndShowsTheHotWords() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        ((EditText) activity.findViewById(R.id.srarch_edit)).setText("奶茶");
        // Running the search records 奶茶 in the history.
        activity.findViewById(R.id.search_button).performClick();
        server.settle();
        // A second, newly built search screen shows the history, so the word the first screen
        // searched must have been stored beyond that activity.
        String shown = shown(Robolectric.buildActivity(SearchActivity.class).setup().get());
        server.settle();
        // Both section titles and their entries must appear; 奶茶加盟 comes from the rule's
        // /search/search/hot answer.
        assertTrue(shown, shown.contains("搜索历史|") && shown.contains("|奶茶|"));
        assertTrue(shown, shown.contains("热门搜索|") && shown.contains("|奶茶加盟|"));
    }

    /** The screen asks the server for categories only when none are stored (the database outlives a test). */
    private static void noStoredCategories() {
        // Deletes every stored ProjectCategoryInfo row so that the screen built next has to fetch
        // categories from the server.
        org.lorsanex.footstone.db.DbManager.getInstance().delete(com.cyrodor.chuangyebao.bean.ProjectCategoryInfo.class);
    }

    @Test
    public void searchJoinFiltersByIndustryAndAmount() throws Exception {
        noStoredCategories();
        SearchJoinActivity activity = Robolectric.buildActivity(SearchJoinActivity.class).setup().get();
        server.settle();
        // The result list has to be laid out before the filter panels are used.
        assertTrue(activity.findViewById(R.id.common_recycler).getHeight() > 0);
        activity.findViewById(R.id.rl_join_industry).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.industry_ll).getVisibility());
        // Row 1 is 餐饮美食, id 1 in the categoryList answer; tapping it opens its sub-list.
        tapRow(activity, R.id.common_recycler_industry, 1); // 餐饮美食: its sub-list opens
        // Row 1 of the sub-list is 奶茶, id 11; picking it runs the search without any further tap.
        tapRow(activity, R.id.common_recycler_industry_two, 1); // 奶茶: searched at once
        assertEquals("奶茶", ((TextView) activity.findViewById(R.id.industry_tv)).getText().toString());
        // Picking a sub-category closes the filter panel.
        assertEquals(View.GONE, activity.findViewById(R.id.choose_position_ll).getVisibility());
        // The sub-category's id, 11, is sent as catid, not its parent's id, 1.
        assertEquals(11, lastBody("/project/project/list").getIntValue("catid"));
        activity.findViewById(R.id.rl_investment_amount).performClick();
        // Row 2 of the amount list is the 1-5万 band.
        tapRow(activity, R.id.common_recycler_investment_amount, 2);
        assertEquals("1-5万", ((TextView) activity.findViewById(R.id.investment_amount_tv)).getText().toString());
        // The row index carries through as the amount code: row 2 is sent as investment 2.
        assertEquals(2, lastBody("/project/project/list").getIntValue("investment"));
        // 奶茶店 comes from the /project/project/list answer.
        assertTrue(shown(activity).contains("|奶茶店|"));
    }

    @Test
    public void aFullPageOfFoundProjectsWithoutRecommendationsGoesOnToTheNextPage() throws Exception {
        StringBuilder hits = new StringBuilder();
        // Builds 20 hits with projectid 1 to 20; the comma goes before every hit except the first,
        // so the JSON array stays valid.
        for (int i = 1; i <= 20; i++) hits.append(i == 1 ? "" : ",").append("{\"projectid\":").append(i).append(",\"project_name\":\"奶茶店").append(i).append("\"}");
        // 20 hits with no recommendation list is treated as a full page, which is what lets the
        // screen ask for more.
        server.answer("/project/project/list", "{\"seach\":[" + hits + "]}");
        SearchJoinActivity activity = Robolectric.buildActivity(SearchJoinActivity.class).setup().get();
        server.settle();
        // the user scrolls to the end of the first page
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.common_recycler);
        // Scrolling to the last item stands in for the user reaching the end of the list, which
        // asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        server.settle();
        // The newest list request asks for page 2.
        assertEquals(2, lastBody("/project/project/list").getIntValue("page"));
    }

    @Test
    public void allCategoriesShowACategoryTheAppHasNoIconFor() throws Exception {
        noStoredCategories();
        // A category, id 13, that the app has no icon for.
        server.answer("/project/category/categoryList", "[{\"id\":13,\"name\":\"宠物用品\",\"parent_id\":0,\"sort\":1,"
                + "\"list\":[{\"id\":131,\"name\":\"宠物食品\",\"parent_id\":13,\"sort\":1}]}]");
        AllCategoryActivity activity = Robolectric.buildActivity(AllCategoryActivity.class).setup().get();
        server.settle();
        // Child 0 of the list is the header row that carries the top category's name.
        View header = ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.category_list_rv)).getChildAt(0);
        // The header still shows the name even though no icon matches the category.
        assertEquals("宠物用品", ((TextView) header.findViewById(R.id.category_list_tv)).getText().toString());
    }

    @Test
    public void searchJoinOpenedForAnIndustryBeforeAnyIsStoredShowsIt() throws Exception {
        noStoredCategories();
        // p0 is the parent category id (1) and p1 the sub-category id (11), the same ids as the
        // rule's categoryList answer.
        Intent industry = new Intent(RuntimeEnvironment.getApplication(), SearchJoinActivity.class).putExtra("p0", 1).putExtra("p1", 11);
        SearchJoinActivity activity = Robolectric.buildActivity(SearchJoinActivity.class, industry).setup().get();
        server.settle();
        // With the database emptied, the screen can only show 奶茶 once the fetched categories
        // arrive, so the name is resolved after the fetch and not from storage.
        assertEquals("奶茶", ((TextView) activity.findViewById(R.id.industry_tv)).getText().toString());
        // The first list request already filters by the sub-category from the intent.
        assertEquals(11, lastBody("/project/project/list").getIntValue("catid"));
    }

    @Test
    public void searchJoinWithoutCategoriesCloses() throws Exception {
        noStoredCategories();
        // The category request fails with code 20001.
        server.fail("/project/category/categoryList", 20001, "服务繁忙");
        SearchJoinActivity activity = Robolectric.buildActivity(SearchJoinActivity.class).setup().get();
        server.settle();
        // With no categories stored and none fetched, the screen shows this message and closes.
        assertEquals("未获取到项目分类数据", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchShowsTheResultsForTheWord() throws Exception {
        // The item's content field is itself a JSON string, so its quotes are escaped twice: once
        // for the outer JSON and once for Java.
        server.answer("/content/content/list", "[{\"item_style\":100,\"content\":\"{\\\"item_id\\\":7,\\\"title\\\":\\\"奶茶店选址指南\\\"}\"}]");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        ((EditText) activity.findViewById(R.id.srarch_edit)).setText("奶茶");
        activity.findViewById(R.id.search_button).performClick();
        server.settle();
        // A search switches the screen to its result panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result).getVisibility());
        assertEquals("奶茶", lastBody("/content/content/list").getString("keyword"));
        View results = activity.findViewById(R.id.search_viewpager);
        // The pager must be laid out, or it would have no page views to read texts from.
        assertTrue(results.getHeight() > 0);
        StringBuilder shown = new StringBuilder();
        // Reads texts from the pager only, so the search word in the edit box cannot make the
        // assertion pass.
        ScreensShowTest.texts(results, shown);
        assertTrue(shown.toString(), shown.toString().contains("|奶茶店选址指南|"));
    }

    @Test
    public void withoutSuggestionsTheSearchItemSearchesForTheTypedWord() throws Exception {
        // An empty suggestion list, so the only row left is the item that searches for the typed
        // word.
        server.answer("/search/search/cpc", "[]");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        ((EditText) activity.findViewById(R.id.srarch_edit)).setText("奶茶");
        // Typing fires the suggestion request; settle lets its answer arrive before the rows are
        // read.
        server.settle();
        // Row 0 is the one item left when there are no suggestions.
        tapRow(activity, R.id.cpc_recycler, 0); // the one item: 搜索 “奶茶”
        assertEquals("奶茶", lastBody("/content/content/list").getString("keyword"));
    }

    @Test
    public void withoutHotWordsSearchShowsOnlyTheHistory() throws Exception {
        // With the hot-word request failing, the screen leaves out the hot section, including its
        // title.
        server.fail("/search/search/hot", 20001, "服务繁忙");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        assertFalse(shown(activity), shown(activity).contains("热门搜索"));
    }

    @Test
    public void askChecksItsTextBeforeSaving() throws Exception {
        AskActivity activity = Robolectric.buildActivity(AskActivity.class).setup().get();
        // With an empty input, publishing only shows a toast.
        tap(activity.findViewById(R.id.tv_publish));
        assertEquals("请输入你的问题", ShadowToast.getTextOfLatestToast());
        // The ask screen sent no request at all, neither while it was built nor on the empty
        // publish.
        assertTrue(server.paths().isEmpty());
        ((EditText) activity.findViewById(R.id.et_input)).setText("开奶茶店要多少钱");
        tap(activity.findViewById(R.id.tv_publish));
        server.settle();
        // The failure message includes the paths hit and the latest toast, to show why nothing was
        // saved.
        assertTrue(server.paths() + ShadowToast.getTextOfLatestToast(), server.paths().contains("/wenda/question/save"));
    }

    @Test
    public void askRecordsAVoiceNoteThroughTheAudioDialog() throws Exception {
        // Granting the microphone permission up front lets the record button open the dialog
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AskActivity activity = Robolectric.buildActivity(AskActivity.class).setup().get();
        // Tapping the record icon opens the audio dialog under the tag "Ask".
        tap(activity.findViewById(R.id.iv_record));
        // Lets the fragment transaction commit so that the dialog's views exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AskAudioDialog dialog = (AskAudioDialog) activity.getSupportFragmentManager().findFragmentByTag("Ask");
        View window = dialog.getDialog().getWindow().getDecorView();
        // a microphone that records (the recorder's stand-in has none)
        java.lang.reflect.Field recorder = AskAudioDialog.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        recorder.set(dialog, new com.czt.mp3recorder.MP3Recorder() {
            @Override
            public void start() {
            }
        });
        // The red button starts recording.
        window.findViewById(R.id.iv_record_red).performClick();
        // recording: the stop button and the 60 s note show, the clock runs
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_record_blue).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.tv_record60).getVisibility());
        // Advances the looper clock by 3.1 s, enough for three whole-second ticks of the timer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        // 3.1 s shows as "0:03", minutes and zero-padded seconds.
        assertEquals("0:03", ((TextView) window.findViewById(R.id.tv_audio_time)).getText().toString());
        // stopping hands the note to the ask screen; the recorder's stand-in wrote no file
        window.findViewById(R.id.iv_record_blue).performClick();
        // Delivers the note to the ask screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the note's length shows on the ask screen, which now takes no pictures
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record).getVisibility());
        assertEquals("0:03", ((TextView) activity.findViewById(R.id.tv_record_time)).getText().toString());
        // The picture button hides once a voice note is attached.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_pic).getVisibility());
        // a note without its file is not uploaded: the question is saved without it
        ((EditText) activity.findViewById(R.id.et_input)).setText("开奶茶店要多少钱");
        tap(activity.findViewById(R.id.tv_publish));
        server.settle();
        // Only the save request is sent; no upload path appears because the note has no file
        // behind it.
        assertEquals(List.of("/wenda/question/save"), server.paths());
    }

    @Test
    public void theAudioDialogDoesNotRecordWithoutAMicrophone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AskActivity activity = Robolectric.buildActivity(AskActivity.class).setup().get();
        tap(activity.findViewById(R.id.iv_record));
        AskAudioDialog dialog = (AskAudioDialog) activity.getSupportFragmentManager().findFragmentByTag("Ask");
        View window = dialog.getDialog().getWindow().getDecorView();
        // The record button has to be visible and enabled, or the click below would prove nothing.
        View record = window.findViewById(R.id.iv_record_red);
        assertTrue(record.isShown() && record.isEnabled());
        // Here the dialog's own recorder is left in place.
        record.performClick();
        // the stand-in's recorder cannot start: the record button stays, no stop button, no note
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        // After 3.1 s the record button still shows, so recording never started.
        assertTrue(record.isShown());
        assertFalse(window.findViewById(R.id.iv_record_blue).isShown());
        // No note reaches the ask screen.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_record).getVisibility());
    }

    @Test
    public void askMentionsThePersonPickedFromTheListOfWhomToAsk() throws Exception {
        // One person, user 3, in the list of whom to ask.
        server.answer("/wenda/user/list", "{\"list\":[{\"user_id\":3,\"display_name\":\"张顾问\"}]}");
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        // Types the way the user does, through MainShellTest's helper.
        MainShellTest.type(ask, R.id.et_input, "开店");
        View at = ask.findViewById(R.id.iv_at);
        assertTrue(at.isShown() && at.isEnabled());
        tap(at);
        // Builds the list screen from the intent the ask screen just started, so the two screens
        // talk as they do in the app.
        CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
        server.settle();
        // Picks the only person, row 0.
        tapRow(list, R.id.common_recycler, 0);
        // The confirm button's label counts the picks, one here, so it reads 确定(1/5).
        View confirm = MainShellTest.find(list.getWindow().getDecorView(), "确定(1/5)");
        assertTrue(confirm.isShown() && confirm.isEnabled());
        tap(confirm);
        // The mention is appended at the end, followed by a space.
        assertEquals("开店@张顾问 ", ((EditText) ask.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void askMentionsAPersonAfterItsTextWasClearedAndTypedAgain() throws Exception {
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        MainShellTest.type(ask, R.id.et_input, "开奶茶店要多少钱");
        // Clearing the input and typing again must leave the @ button usable.
        MainShellTest.type(ask, R.id.et_input, "");
        MainShellTest.type(ask, R.id.et_input, "开奶茶店要多少钱");
        View at = ask.findViewById(R.id.iv_at);
        assertTrue(at.isShown() && at.isEnabled());
        tap(at);
        // Tapping @ opens the list of whom to ask.
        assertEquals(CommonListActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        // the list of whom to ask hands back the person picked, as its confirm button does
        org.lorsanex.footstone.rxjava.rxbus.RxBus.get().post("/wenda/user/list", "{\"3\":\"@张顾问 \"}");
        // The bus delivers on the main looper, so it is drained before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("开奶茶店要多少钱@张顾问 ", ((EditText) ask.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void askPutsTheMentionsWhereTheAtWasTypedAfterAnEarlierMention() throws Exception {
        // asking a tutor starts with "@张顾问 "; the user writes, types '@' between 开 and 店, picks two
        AskActivity activity = Robolectric.buildActivity(AskActivity.class,
                new Intent().putExtra("p2", "张顾问").putExtra("p3", 3)).setup().get();
        // The input starts as "@张顾问 ", the mention built from extras p2 and p3; it is five
        // characters long.
        EditText input = activity.findViewById(R.id.et_input);
        // Appending gives "@张顾问 开店", so 开 sits at offset 5 and 店 at offset 6.
        input.getText().append("开店");
        // Inserting at 6 puts '@' between 开 and 店; typing '@' opens the list of whom to ask by
        // itself, with no tap on the button.
        input.getText().insert(6, "@");
        assertEquals(CommonListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        org.lorsanex.footstone.rxjava.rxbus.RxBus.get().post("/wenda/user/list", "{\"3\":\"@张顾问 \",\"4\":\"@李老师 \"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both picked mentions replace the typed '@' where it stood. User 3, already mentioned at
        // the start, ends up mentioned only once, at that spot.
        assertEquals("开@张顾问 @李老师 店", input.getText().toString());
    }

    @Test
    public void askShowsThePickedPictures() throws Exception {
        AskActivity activity = Robolectric.buildActivity(AskActivity.class).setup().get();
        tap(activity.findViewById(R.id.iv_pic));
        // The picture picker is started for a result, which is handed back below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath("/sdcard/a.png");
        Intent picked = new Intent().putExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION,
                new java.util.ArrayList<>(List.of(media)));
        // Returns one picked file as the picker does, in a LocalMedia list under the selection
        // key.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pic).getVisibility());
        androidx.recyclerview.widget.RecyclerView pictures = activity.findViewById(R.id.common_recycler);
        // One picture gives one item, and the row is laid out so the picture actually shows.
        assertEquals(1, pictures.getAdapter().getItemCount());
        assertTrue(pictures.getHeight() > 0);
    }

    /**
     * A question with id 3 asked by user 9; most detail tests reuse it, and one adds an audio
     * field.
     */
    private static final String QUESTION = "{\"item_id\":3,\"question_id\":3,\"title\":\"开奶茶店要多少钱\",\"uid\":9,"
            + "\"owner\":{\"nickname\":\"老王\"},\"count\":{\"favorite\":1,\"wd_answer\":1}}";

    /** Signs the user in as the screens check it (logged in, mobile verified). */
    private static void signIn() {
        // Both flags are needed; a user who is logged in without a verified mobile is not treated
        // as signed in.
        org.lorsanex.footstone.utils.SharedUtils.put("UserIsLogin", true);
        org.lorsanex.footstone.utils.SharedUtils.put("UserMobileVerify", true);
    }

    @Test
    public void answeringAQuestionSavesTheAnswer() throws Exception {
        server.answer("/content/question/detail", QUESTION).answer("/content/answer/list", "[]").answer("/wenda/answer/saveAnswer", "{}");
        QAndADetailActivity detail = Robolectric.buildActivity(QAndADetailActivity.class,
                new Intent().putExtra("p0", 3)).setup().get();
        server.settle();
        // Signed out, the answer button starts no activity.
        tap(detail.findViewById(R.id.tv_answer)); // signed out: asks for login, opens nothing
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        signIn();
        tap(detail.findViewById(R.id.tv_answer));
        Intent answer = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The answer screen is opened for a result with p0 set to 1.
        assertEquals(1, answer.getIntExtra("p0", 0));
        // The ask screen is reused for answering and shows its answer hint.
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, answer).setup().get();
        assertEquals("回答一下，谈谈你的看法", ((EditText) ask.findViewById(R.id.et_input)).getHint().toString());
        ((EditText) ask.findViewById(R.id.et_input)).setText("十万左右");
        tap(ask.findViewById(R.id.tv_publish));
        server.settle();
        // The answer is saved under question 3, the id from the question detail.
        assertEquals(3, lastBody("/wenda/answer/saveAnswer").getIntValue("question_id"));
    }

    @Test
    public void collectingAQuestion() throws Exception {
        signIn();
        server.answer("/content/question/detail", QUESTION).answer("/content/answer/list", "[]").answer("/ugc/favorite/do", "{}");
        QAndADetailActivity detail = Robolectric.buildActivity(QAndADetailActivity.class,
                new Intent().putExtra("p0", 3)).setup().get();
        server.settle();
        tap(detail.findViewById(R.id.tv_collect));
        server.settle();
        // The toast confirms the favorite once /ugc/favorite/do answers.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionWithAudioOfUnknownLengthShows() throws Exception {
        // Adds an audio URL with no length field; the detail must still render its title.
        server.answer("/content/question/detail", QUESTION.replace("\"uid\":9,", "\"uid\":9,\"audio\":\"http://127.0.0.1/q.mp3\","))
                .answer("/content/answer/list", "[]");
        QAndADetailActivity detail = Robolectric.buildActivity(QAndADetailActivity.class,
                new Intent().putExtra("p0", 3)).setup().get();
        server.settle();
        assertTrue(shown(detail), shown(detail).contains("|开奶茶店要多少钱|"));
    }

    @Test
    public void commentingOnAnAnswer() throws Exception {
        signIn();
        server.answer("/wenda/question/getAnswer", "{\"answer_id\":5,\"question_id\":3,\"title\":\"开奶茶店要多少钱\","
                + "\"content\":\"十万左右\",\"display_name\":\"小李\"}").answer("/wenda/answer/saveComment", "{}")
                .answer("/wenda/question/commentList", "[]");
        AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class,
                new Intent().putExtra("p0", 5)).setup().get();
        server.settle();
        // The comment list must be laid out before the comment box and button are used.
        assertTrue(activity.findViewById(R.id.common_recycler).getHeight() > 0);
        ((EditText) activity.findViewById(R.id.et_comment)).setText("说得对");
        TextView send = activity.findViewById(R.id.tv_answer_next);
        // The button beside the comment box reads 发布, sending the comment.
        assertEquals("发布", send.getText().toString());
        tap(send);
        server.settle();
        // The message lists the paths hit, to show which request failed.
        assertEquals(server.paths().toString(), "评论成功!", ShadowToast.getTextOfLatestToast());
        // The comment is sent with the answer's id, 5, from p0.
        assertEquals(5, lastBody("/wenda/answer/saveComment").getIntValue("answerId"));
    }

    @Test
    public void theQuestionersHeadOnAnAnswerWithoutItsQuestionOpensNothing() throws Exception {
        // The answer names question 3, but no answer is set up for the question detail path.
        server.answer("/wenda/question/getAnswer", "{\"answer_id\":5,\"question_id\":3,\"title\":\"开奶茶店要多少钱\","
                + "\"content\":\"十万左右\",\"display_name\":\"小李\"}").answer("/wenda/question/commentList", "[]");
        AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class,
                new Intent().putExtra("p0", 5)).setup().get();
        server.settle();
        View head = activity.findViewById(R.id.iv_user_head);
        assertTrue(head.isShown() && head.isEnabled());
        tap(head);
        // Tapping the questioner's head starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAnswerWithAudioOfUnknownLengthShowsItsLikes() throws Exception {
        server.answer("/wenda/question/getAnswer", "{\"answer_id\":5,\"question_id\":3,\"title\":\"开奶茶店要多少钱\","
                + "\"content\":\"十万左右\",\"display_name\":\"小李\",\"audio\":\"http://127.0.0.1/a.mp3\",\"agree_num\":12}").answer("/wenda/question/commentList", "[]");
        AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class,
                new Intent().putExtra("p0", 5)).setup().get();
        server.settle();
        // agree_num 12 shows as a text of its own even though the audio has no known length.
        assertTrue(shown(activity), shown(activity).contains("|12|"));
    }

    @Test
    public void reportingSendsTheChosenReason() throws Exception {
        server.answer("/ugc/share/cause", "[{\"id\":4,\"cont\":\"广告\"}]").answer("/ugc/share/add", "{}");
        // p0 is passed as the string "7" and p1 as the int 1.
        ReportReasonActivity activity = Robolectric.buildActivity(ReportReasonActivity.class,
                new Intent().putExtra("p0", "7").putExtra("p1", 1)).setup().get();
        server.settle();
        assertTrue(shown(activity).contains("|广告|"));
        androidx.recyclerview.widget.RecyclerView reasons = activity.findViewById(R.id.common_recycler);
        // Scrolls the reasons to their end and lets them lay out before the publish button is
        // looked up.
        reasons.scrollToPosition(reasons.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View publish = activity.findViewById(R.id.publish_btn);
        // With no reason chosen, publishing sends nothing.
        publish.performClick(); // no reason chosen yet: nothing is sent
        assertFalse(server.paths().contains("/ugc/share/add"));
        // Row 1 holds the single reason 广告, id 4.
        tapRow(activity, R.id.common_recycler, 1);
        publish.performClick();
        server.settle();
        // The reason's id, 4, is sent as cause.
        assertEquals(4, lastBody("/ugc/share/add").getIntValue("cause"));
        // The success text is in the confirm dialog's own window, found by its fragment tag.
        assertTrue(shown(((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ReportReasonActivity.showConfirmDialog")).getDialog()).contains("举报成功"));
    }

    @Test
    public void anArticleNeedsATitleAndText() throws Exception {
        PublishArticleActivity activity = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        RichEditor editor = activity.findViewById(R.id.richEditor_activity_publish_article);
        // The first child of the action bar menu is the publish button.
        android.view.View publish = ((ViewGroup) activity.findViewById(R.id.actionbar_menu)).getChildAt(0);
        ((EditText) activity.findViewById(R.id.etTitle_activity_publish_article)).setText("开店心得");
        // A title alone does not enable publishing.
        assertFalse(publish.isEnabled());
        // the editor's page reports its text as it does while the user types
        editor.onTextChange("<p>先选址</p>", "先选址");
        server.settle();
        // A title plus text enables publishing.
        assertTrue(publish.isEnabled());
        ((EditText) activity.findViewById(R.id.etTitle_activity_publish_article)).setText(" ");
        assertFalse(publish.isEnabled());
    }

    @Test
    public void publishingAnArticleSendsItsTitleAndText() throws Exception {
        server.answer("/article/article/save", "{}");
        PublishArticleActivity activity = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle_activity_publish_article)).setText("开店心得");
        ((RichEditor) activity.findViewById(R.id.richEditor_activity_publish_article)).onTextChange("<p>先选址</p>", "先选址");
        server.settle();
        tap(((ViewGroup) activity.findViewById(R.id.actionbar_menu)).getChildAt(0));
        server.settle();
        com.alibaba.fastjson.JSONObject sent = lastBody("/article/article/save");
        // The title, the HTML body rather than the plain text, and status 0 are joined into one
        // string so that one assertion checks all three.
        assertEquals("开店心得|<p>先选址</p>|0", sent.getString("title") + "|" + sent.getString("content") + "|" + sent.getIntValue("status"));
        // The dialog shown after saving contains "ok".
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("ok"));
    }

    @Test
    public void publishingAVideoNeedsItsTextAndReportsTheUpload() throws Exception {
        server.answer("/video/upload/uploadSignature", "\"sig\"");
        PublishVideoEditActivity activity = Robolectric.buildActivity(PublishVideoEditActivity.class,
                new Intent().putExtra("p0", "/sdcard/v.mp4").putExtra("p1", 0).putExtra("p2", 12)).setup().get();
        View publish = activity.findViewById(R.id.tvPublish_fragment_publish_video_edit);
        tap(publish);
        // Without a description the screen only shows a toast.
        assertEquals("请输入视频描述", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etText_fragment_publish_video_edit)).setText("我的奶茶店");
        tap(publish);
        server.settle();
        // the upload SDK's stand-in never starts an upload: the screen says so and lets the user retry
        assertEquals("请求上传失败", ShadowToast.getTextOfLatestToast());
        // Publishing stays enabled so the user can try again.
        assertTrue(publish.isEnabled());
    }

    @Test
    public void myVideosRecreatedStillPublishAVideo() throws Exception {
        signIn();
        ManuscriptStypeActivity activity = Robolectric.buildActivity(ManuscriptStypeActivity.class,
                new Intent().putExtra("p0", "我的视频").putExtra("p1", 1)).setup().recreate().get();
        server.settle();
        View publish = ((ViewGroup) activity.findViewById(R.id.actionbar_menu)).getChildAt(0);
        assertTrue(publish.isShown() && publish.isEnabled());
        tap(publish);
        // The publish button opens the video publishing screen.
        assertEquals(PublishVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDraftIsDeletedAfterConfirming() throws Exception {
        // One article, id 4, with status 9.
        server.answer("/ugc/my/article", "[{\"id\":4,\"title\":\"我的第一家店\",\"status\":9}]").answer("/article/article/delete", "{}");
        ManuscriptStypeActivity activity = Robolectric.buildActivity(ManuscriptStypeActivity.class,
                new Intent().putExtra("p0", "我的文章").putExtra("p1", 0)).setup().get();
        server.settle();
        // The list is inside the view pager's page.
        androidx.recyclerview.widget.RecyclerView drafts = activity.findViewById(R.id.manuscript_viewpager).findViewById(R.id.common_recycler);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A long press on the first item asks for confirmation.
        drafts.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The right-hand dialog button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        server.settle();
        // The deletion is sent for article 4.
        assertEquals(4, lastBody("/article/article/delete").getIntValue("id"));
        // the lists are asked again after the deletion
        List<String> paths = server.paths();
        // The last request after the deletion is the article list, so the list was fetched again.
        assertEquals("/ugc/my/article", paths.get(paths.size() - 1));
    }
}
