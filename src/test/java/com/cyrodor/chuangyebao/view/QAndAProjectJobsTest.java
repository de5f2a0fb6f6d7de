/*
 * Walks whole user journeys through the main screens against the StandIn rule, which seeds rows,
 * signs users in, opens activities and records texted codes. Tests reach screens by clicking, call
 * server.settle to wait for replies, and call server.opened to build the activity a click started.
 * The helpers find text anywhere in a view tree, scroll a RecyclerView row by row to find a row,
 * and switch the Q&A pager to a named category and refresh it. Stored interest categories are
 * deleted before and after every test, because DbManager keeps them between tests.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.nextTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.MyUpdateService;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.ui.KeyWordSearchResultActivity;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.fragment.SearchQiYeFragment;
import com.cyrodor.chuangyebao.view.dialog.LeaveDialog;
import com.cyrodor.chuangyebao.view.dialog.LeaveVerifyDialog;
import com.cyrodor.chuangyebao.view.dialog.WebviewDialog;
import com.cyrodor.chuangyebao.view.fragment.FindProjectFragment;
import com.cyrodor.chuangyebao.view.fragment.QandAFragment;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import server.ApiStandIn;

/**
 * Questions and answers, projects and leaving a message against the server's stand-in: a question asked
 * with a picture found in its category and on the user's page, an answer under its question, the answers' sort menu, a project opened from
 * the find-projects tab, and a message left with the texted code (a wrong code refused, a checked number not asked again).
 */
@RunWith(RobolectricTestRunner.class)
public class QAndAProjectJobsTest {

    @Rule
    public final StandIn server = new StandIn();

    /** The Q&A tab shows the categories it stored before asking for them; DbManager outlives a test. */
    @Before
    @After
    public void noStoredCategories() {
        // Running both before and after keeps an earlier test's leftovers out of this test and
        // this test's rows out of the next.
        DbManager.getInstance().delete(InterestIndustryInfo.class);
    }

    /** A signed-in user with a bound mobile, as the ask and answer buttons want. */
    private void signIn(String mobile) {
        // The verify flag is written to SharedUtils on top of the server sign-in.
        server.signIn(mobile);
        SharedUtils.put("UserMobileVerify", true);
    }

    private static boolean shows(View view, String text) {
        // Matches any substring of any text that MainShellTest.texts gathers, so a row matches on
        // part of its text.
        return MainShellTest.texts(view).stream().anyMatch(t -> t.contains(text));
    }

    /** The row of the list under view that shows text (the list scrolled to each row in turn), or null. */
    private static View row(View view, String text) {
        RecyclerView list = view.findViewById(R.id.common_recycler);
        // Each position is scrolled to and the looper idled so its row gets bound; a row that is
        // off screen has no holder and would come back null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A null holder is skipped, so an unbound row is passed over instead of throwing.
            if (row != null && shows(row.itemView, text)) return row.itemView;
        }
        return null;
    }

    private static boolean listed(View view, String text) {
        return row(view, text) != null;
    }

    /** The Q&A tab's page of this category, with its list refreshed as a pull refreshes it. */
    private View category(MainAtlasActivity main, String name) throws Exception {
        // get throws when no QandAFragment is attached, which fails the test.
        QandAFragment qanda = (QandAFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QandAFragment).findFirst().get();
        ViewPager pager = qanda.getView().findViewById(R.id.qanda_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Titles must match exactly.
            if (name.equals(pager.getAdapter().getPageTitle(i).toString())) {
                pager.setCurrentItem(i);
                // Relies on the child fragment list being in pager order, so that index i is page
                // i.
                Fragment page = qanda.getChildFragmentManager().getFragments().get(i);
                ((PullToRefreshView) page.getView().findViewById(R.id.common_refresh)).autoRefresh();
                server.settle();
                return page.getView();
            }
        }
        // A title that no page has fails the test with the name in the message.
        throw new AssertionError("no category " + name);
    }

    @Test
    public void aUserAsksWithAPictureAndFindsTheQuestionInItsCategoryAndOnTheirPage() throws Exception {
        signIn("13900000001");
        Robolectric.buildService(MyUpdateService.class).create().startCommand(0, 1); // fetches the upload limits
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        // The click attaches the QandAFragment that category and the lookup below find.
        main.findViewById(R.id.main_ask).performClick();
        server.settle();
        String question = "想开一家奶茶店，十平米的铺面够吗？";
        // Checked first, so that finding it later proves the question is new.
        assertFalse(listed(category(main, "餐饮美食"), question));

        QandAFragment qanda = (QandAFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QandAFragment).findFirst().get();
        qanda.getView().findViewById(R.id.tv_ask).performClick();
        AskActivity ask = server.opened(main, AskActivity.class);
        ((TextView) ask.findViewById(R.id.et_input)).setText(question);
        // a picture from the gallery, through the picker
        ask.findViewById(R.id.iv_pic).performClick();
        // The ask screen starts the picker for a result; building the picker from that intent
        // replays the step, and the picker in turn starts its own request for a document.
        ShadowActivity.IntentForResult relay = shadowOf(ask).getNextStartedActivityForResult();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, relay.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        Uri chosen = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The content URI is backed by a PNG read from disk, so reading it yields real image
        // bytes.
        shadowOf(selector.getContentResolver()).registerInputStream(chosen,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/server/files/avatar.png"))));
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // The picker's result code and intent go back to the ask screen, as the system would
        // deliver them.
        shadowOf(ask).receiveResult(relay.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        nextTap();
        ask.findViewById(R.id.tv_publish).performClick();
        server.settle();
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // A successful publish finishes the ask screen.
        assertTrue(ask.isFinishing());

        // in its category, with its picture
        View page = category(main, "餐饮美食");
        View row = row(page, question);
        assertNotNull(row);
        // A question with one picture shows its image view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img).getVisibility()); // its one picture
        // It is absent from another category, so it is filed under one category only.
        assertFalse(listed(category(main, "服装鞋包"), question));

        // and on the user's page: the user tab's 我的提问
        main.findViewById(R.id.main_user).performClick();
        server.settle();
        main.findViewById(R.id.tv_my_question).performClick();
        // opened builds the CommonListActivity that the click started.
        CommonListActivity mine = server.opened(main, CommonListActivity.class);
        assertTrue(listed(mine.findViewById(android.R.id.content), question));
    }

    @Test
    public void aUserAnswersAQuestionAndSeesTheAnswerUnderIt() throws Exception {
        signIn("13900000002");
        // p0 carries the question id; question 2 is seeded with the title checked next.
        QAndADetailActivity detail = server.open(new Intent().putExtra("p0", 2), QAndADetailActivity.class);
        assertTrue(shows(detail.findViewById(android.R.id.content), "三十岁辞职创业，第一步该做什么？"));

        detail.findViewById(R.id.tv_answer).performClick();
        AskActivity ask = server.opened(detail, AskActivity.class);
        String answer = "先用半年业余时间摆摊试水，看清客源再辞职。";
        ((TextView) ask.findViewById(R.id.et_input)).setText(answer);
        ask.findViewById(R.id.tv_publish).performClick();
        server.settle();
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());

        QAndADetailActivity again = server.open(new Intent().putExtra("p0", 2), QAndADetailActivity.class);
        View content = again.findViewById(android.R.id.content);
        // The count of 1 shows that the question had no answers before this one.
        assertTrue(shows(content, "回答 1"));
        assertTrue(listed(content, answer));
        // The author name shown is built from the stored open id.
        assertTrue(listed(content, "用户" + SharedUtils.getString("UserOpenId")));
    }

    @Test
    public void anAnswersAudioTappedAgainWhileItLoadsShowsAsPlayingOnceLoaded() throws Exception {
        String audio = "http://127.0.0.1/upload/files/answer.mp3";
        // the audio takes a second to load, as over a phone's network
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        // With EMULATE, a call made in the wrong state puts the player into its error state
        // instead of being ignored or asserting.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String answer = "听我说说开店的账。";
        // Seeded with an audio URL and a 60-second length; create_time is in Unix seconds.
        server.add("answers", "question_id", 1, "uid", 21, "content", answer, "pic", List.of(), "audio", audio,
                "audio_length", 60, "rich", List.of(), "create_time", 1767150000, "accepted", 0);
        QAndADetailActivity detail = server.open(new Intent().putExtra("p0", 1), QAndADetailActivity.class);
        View content = detail.findViewById(android.R.id.content);
        View media = row(content, answer).findViewById(R.id.ll_media);
        assertTrue(media.isShown() && media.isEnabled());
        // Two clicks while the first preparation is still pending; the two seconds of looper time
        // below let the one-second preparation finish.
        media.performClick();
        nextTap();
        media.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The row is looked up again, since rebinding can give it a new view.
        ImageView state = row(content, answer).findViewById(R.id.iv_media_type);
        // The stop icon shows the player ended up playing after the repeated tap.
        assertEquals(R.drawable.stop_video_l, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void likeAndCollectOnAQuestionThatDidNotLoadDoNothing() throws Exception {
        // a question that is gone: the server answers 问题不存在, the bottom bar still shows
        QAndADetailActivity detail = server.open(new Intent().putExtra("p0", 999), QAndADetailActivity.class);
        // Id 999 is not seeded; each bar button is tapped once with nextTap before it.
        for (int id : new int[]{R.id.tv_zan, R.id.tv_collect}) {
            nextTap();
            AccountsTest.tap(detail.findViewById(id));
        }
        server.settle();
        // The only check is that the screen is still open after both taps.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theSortMenuShowsItsOrdersAndTheTimeOrderLoadsTheAnswersAgain() throws Exception {
        QAndADetailActivity detail = server.open(new Intent().putExtra("p0", 1), QAndADetailActivity.class);
        View content = detail.findViewById(android.R.id.content);
        assertTrue(listed(content, "街边小店算上房租、设备和首批原料，十五到二十万比较稳妥。"));
        // back to the top, where the question's header holds the sort control
        ((RecyclerView) content.findViewById(R.id.common_recycler)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView sort = detail.findViewById(R.id.tv_answer_sort);
        nextTap();
        AccountsTest.tap(sort);
        // The menu is the latest PopupWindow the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orders = menu.getContentView().findViewById(R.id.common_recycler);
        assertEquals(List.of("默认排序", "按时间排序"), MainShellTest.texts(orders));
        View byTime = orders.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(byTime.getHeight() > 0);
        // an answer given since the screen opened: only a new request brings it
        String later = "先去加盟店打工三个月，再决定开不开。";
        // Added after the first load, so it can appear only once the time order asks the server
        // again.
        server.add("answers", "question_id", 1, "uid", 21, "content", later, "pic", List.of(), "audio", "",
                "audio_length", 0, "rich", List.of(), "create_time", 1767150000, "accepted", 0);
        AccountsTest.tap(byTime);
        server.settle();
        // Choosing an order closes the menu and puts its label on the control.
        assertFalse(menu.isShowing());
        assertEquals("按时间排序", sort.getText().toString());
        assertTrue(listed(content, later));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen, where the rows show below the banner
    public void aProjectOpensFromTheFindProjectsTab() throws Exception {
        signIn("13900000003");
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        main.findViewById(R.id.main_service).performClick();
        server.settle();
        View tab = main.findViewById(R.id.main_content);
        assertTrue(shows(tab, "鲜茶坊"));

        Fragment find = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindProjectFragment).findFirst().get();
        RecyclerView list = find.getView().findViewById(R.id.common_recycler);
        // Position 1 is clicked, not 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the first recommended project
        BusinessDetailsActivity detail = server.opened(main, BusinessDetailsActivity.class);
        View content = detail.findViewById(android.R.id.content);
        assertTrue(shows(content, "鲜茶坊"));
        assertTrue(shows(content, "企业：鲜茶坊管理有限公司"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCompanyFoundInTheOlderSearchOpensItsPage() throws Exception {
        KeyWordSearchResultActivity search = server.open(new Intent().putExtra("keywords", "鲜茶坊"), KeyWordSearchResultActivity.class);
        // Finds the tab view whose text matches, so its state can be checked before the click.
        TextView tab = MainShellTest.find(search.findViewById(R.id.mAbSlidingTabView), "企业");
        assertTrue(tab.isShown() && tab.isEnabled());
        tab.performClick();
        server.settle();
        Fragment companies = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchQiYeFragment).findFirst().get();
        ListView list = companies.getView().findViewById(R.id.listview);
        TextView found = MainShellTest.find(list, "鲜茶坊");
        assertTrue(found.isShown());
        int position = list.getPositionForView(found);
        // getChildAt takes a position relative to the first visible row, hence the subtraction:
        // position 3 with first visible 2 is child 1.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        WebActivity page = server.opened(search, WebActivity.class);
        // the company's page is the project's, served by the stand-in
        String loaded = String.valueOf(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The URL must start with the server's own url, the page path and projectid 1; nothing
        // after the & is checked.
        assertTrue(loaded, loaded.startsWith(server.server.url() + "/upload/files/ad1.html?projectid=1&"));
    }

    /** The leave-a-message form of the chat host's company 11, filled in and sent. */
    private LeaveDialog leave(RuleActivity host, String mobile, String message) throws Exception {
        LeaveDialog form = LeaveDialog.newInstance(11, 1, "客服小宝", 1, "", 0);
        // Shown and idled, so getDialog returns a dialog whose fields can be filled.
        form.show(host.getSupportFragmentManager(), "leave");
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.getDialog().findViewById(R.id.et_contacts)).setText("王小明");
        ((TextView) form.getDialog().findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) form.getDialog().findViewById(R.id.et_leave)).setText(message);
        // The next button submits; the settle waits for the server to decide whether a code check
        // follows.
        form.getDialog().findViewById(R.id.tv_nextleave).performClick();
        server.settle();
        return form;
    }

    @Test
    public void aMessageIsLeftWithTheCodeTheServerTexted() throws Exception {
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        LeaveDialog form = leave(host, "13800138000", "想了解鲜茶坊的加盟费用");
        // The check is a child fragment of the form, found by its tag.
        LeaveVerifyDialog verify = (LeaveVerifyDialog) form.getChildFragmentManager().findFragmentByTag(" LeaveVerify");
        assertNotNull(verify);
        verify.getDialog().findViewById(R.id.tv_verify_code).performClick();
        server.settle();
        // smsCode returns the code the server recorded for that number.
        String code = server.smsCode("13800138000");
        assertNotNull(code);
        TextView entered = verify.getDialog().findViewById(R.id.et_verify_code);
        // a wrong code is refused with the server's message, and the check stays open
        entered.setText(code.equals("0000") ? "1111" : "0000");
        verify.getDialog().findViewById(R.id.tv_leave_confirm).performClick();
        server.settle();
        assertTrue(verify.getDialog().isShowing());
        // The server's error shows in the child fragment stored under the confirm dialog's tag.
        assertTrue(shows(form.getChildFragmentManager().findFragmentByTag("message.showConfirmDialog").getView(), "验证码错误"));

        entered.setText(code);
        View confirm = verify.getDialog().findViewById(R.id.tv_leave_confirm);
        assertTrue(confirm.isShown() && confirm.isEnabled());
        confirm.performClick();
        server.settle();
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        // A null dialog shows the form was dismissed after the message was saved.
        assertNull(form.getDialog());

        // a number once checked is not asked for a code again: the form closes at once
        LeaveDialog again = leave(host, "13800138000", "请尽快回电");
        // Right after the send the form is already removed, with no check shown in between.
        assertFalse(again.isAdded());
    }

    @Test
    public void aCodeSentAfterTheCheckWasClosedLeavesTheAppRunning() throws Exception {
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        LeaveDialog form = leave(host, "13800138000", "想了解鲜茶坊的加盟费用");
        LeaveVerifyDialog verify = (LeaveVerifyDialog) form.getChildFragmentManager().findFragmentByTag(" LeaveVerify");
        // the server answers the code's request only once the user has closed the check
        Semaphore closed = new Semaphore(0);
        // The route blocks the server's thread on the semaphore until the release below, so the
        // reply to the code request arrives only after the dialog has closed.
        server.server.route("/showcn/sm/sm.do", r -> {
            closed.acquireUninterruptibly();
            return new ApiStandIn.Raw("{\"status\":\"200\",\"message\":\"\"}");
        });
        verify.getDialog().findViewById(R.id.tv_verify_code).performClick();
        nextTap();
        View close = verify.getDialog().findViewById(R.id.iv_leave_close);
        assertTrue(close.isShown() && close.isEnabled());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(verify.isAdded());
        // Released only once the close and the isAdded check have run, so the reply lands after
        // the check is gone.
        closed.release();
        server.settle();
        // The host is still running, which shows that the late reply was handled without bringing
        // the app down.
        assertFalse(host.isFinishing());
    }

    @Test
    public void theServiceChatClosesWhenTheAgentListIsNoJson() throws Exception {
        // company 11 has an agent online, but its list of agents comes back empty
        server.server.route("/kf/list.do", r -> new ApiStandIn.Raw(""));
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        WebviewDialog chat = WebviewDialog.newInstance(1, 11, "创业宝", 0);
        chat.show(host.getSupportFragmentManager(), "chat");
        server.settle();
        // A null dialog means the chat has closed itself.
        assertNull(chat.getDialog());
    }
}
