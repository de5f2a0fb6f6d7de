/*
 * Runs one parameterized Robolectric test per page, each row naming a page, the server answers it
 * needs and a text it must show. A row's supplier builds a fragment or dialog. Its flat list of
 * path and body pairs is registered with the server rule before the page exists. The page is then
 * hosted alone in a RuleActivity and the rule is settled so its requests finish. When the expected
 * text is null, the check switches from the page's texts to its image view, which must be shown
 * with a real size.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.view.dialog.VideoDetailIntroDialog;
import com.cyrodor.chuangyebao.view.fragment.BigImageFragment;
import com.cyrodor.chuangyebao.view.fragment.BusinessTVFragment;
import com.cyrodor.chuangyebao.view.fragment.CollegeEvaluateFragment;
import com.cyrodor.chuangyebao.view.fragment.ConsultationFragment;
import com.cyrodor.chuangyebao.view.fragment.CywlxFragment;
import com.cyrodor.chuangyebao.view.fragment.EnrollFragment;
import com.cyrodor.chuangyebao.view.fragment.HotTopicFragment;
import com.cyrodor.chuangyebao.view.fragment.ImageFragment;
import com.cyrodor.chuangyebao.view.fragment.MiniVideoFragment;
import com.cyrodor.chuangyebao.view.fragment.TrainFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** The fragments and the dialog that no screen opens yet, each hosted alone, show the server's data. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class UnopenedPagesTest {

    @Rule
    public ApiServer server = new ApiServer();

    /**
     * Called once in the test, so each parameter row gets a new page instance.
     */
    private final Supplier<Fragment> piece;
    /**
     * Pairs of path then body, such as "/ugc/comment/list" followed by its JSON list; the loop
     * reads answers[i + 1], so the length must be even.
     */
    private final String[] answers;
    /**
     * A text that must appear somewhere in the page's shown texts, or null for the pages that show
     * only an image.
     */
    private final String expected;

    public UnopenedPagesTest(String name, Supplier<Fragment> piece, String[] answers, String expected) {
        this.piece = piece;
        this.answers = answers;
        this.expected = expected;
    }

    /** The training home with one video in each of its lists. */
    static final String TRAINING = JSON.toJSONString(Map.of("re_comment", JSON.parseArray(FeedScreensTest.rows(300, "开店必修课")),
            "youhui_comment", JSON.parseArray(FeedScreensTest.rows(300, "开店必修课")), "pay_comment", JSON.parseArray(FeedScreensTest.rows(300, "开店必修课"))));

    /**
     * "{0}" labels each run with the first element of its row, the page's class name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> pieces() {
        // Rows with no trailing pairs, such as EnrollFragment and the two image pages, register no
        // answers; BusinessTVFragment gets two, its info and its list.
        return Arrays.asList(
                row("ConsultationFragment", () -> ConsultationFragment.newInstance(JSON.parseObject("{\"consult\":" + FeedScreensTest.rows(200, "加盟费怎么算") + "}", BusinessBean.class)), "加盟费怎么算"),
                row("BusinessTVFragment", () -> shownInPager(with(new BusinessTVFragment(), 0)), "开店直播间", "/live/chuangTv/info", "\"创业电视\"",
                        "/live/chuangTv/list", JSON.toJSONString(List.of(Map.of("title", "开店直播间", "status", 0)))),
                row("EnrollFragment", EnrollFragment::new, "完成"),
                row("CollegeEvaluateFragment", () -> CollegeEvaluateFragment.newInstance(6), "讲得很实在", "/ugc/comment/list",
                        JSON.toJSONString(List.of(Map.of("comment_id", 1, "content", "讲得很实在", "owner", Map.of("uid", 2, "nickname", "老周"))))),
                row("MiniVideoFragment", MiniVideoFragment::newInstance, "开店必修课", "/training/main/home", TRAINING),
                row("CywlxFragment", CywlxFragment::new, "推荐：夜市摆摊", "/content/content/list", FeedScreensTest.rows(100, "推荐：夜市摆摊")),
                row("HotTopicFragment", () -> HotTopicFragment.newInstance(1, 3), "热议：夜市摆摊", "/content/topic/contList", FeedScreensTest.rows(100, "热议：夜市摆摊")),
                row("ImageFragment", () -> ImageFragment.newInstance("http://127.0.0.1/a.png"), null),
                row("BigImageFragment", () -> BigImageFragment.newInstance("http://127.0.0.1/a.png"), null),
                row("TrainFragment", TrainFragment::newInstance, "开店必修课", "/training/main/home", TRAINING),
                row("VideoDetailIntroDialog", () -> with(new VideoDetailIntroDialog(), 400, "&lt;b&gt;三分钟看懂选址&lt;/b&gt;"), "三分钟看懂选址"));
    }

    /** The page with arguments p0, p1, ... (ints and strings), as the pages that have no newInstance read them. */
    static Fragment with(Fragment page, Object... args) {
        // Keys are "p" plus the position, so with(new VideoDetailIntroDialog(), 400, text) stores
        // int p0 = 400 and string p1 = text.
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i++) {
            // Any argument that is not an Integer is cast to String, so other types throw
            // ClassCastException.
            if (args[i] instanceof Integer) bundle.putInt("p" + i, (Integer) args[i]);
            else bundle.putString("p" + i, (String) args[i]);
        }
        page.setArguments(bundle);
        return page;
    }

    /** The page as a pager shows it: the current page, visible to the user. */
    static Fragment shownInPager(Fragment page) {
        // Set before the page is added, so it already reports being visible to the user when it is
        // created.
        page.setUserVisibleHint(true);
        return page;
    }

    /** expected null: the page shows only an image, which must get a size. */
    private static Object[] row(String name, Supplier<Fragment> piece, String expected, String... answers) {
        // The array order follows the constructor (name, piece, answers, expected); row takes
        // expected before answers only because varargs must come last.
        return new Object[]{name, piece, answers, expected};
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        // Registers every answer before the page is built, so even requests made while it is
        // created are answered.
        for (int i = 0; i < answers.length; i += 2) {
            server.answer(answers[i], answers[i + 1]);
        }
        // setup() takes the host through create, start and resume, so it can take fragment
        // transactions.
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        Fragment page = piece.get();
        // Dialogs go through show with the tag "dialog"; other pages are added to the content view
        // and committed now, so their views exist before settle.
        if (page instanceof DialogFragment) {
            ((DialogFragment) page).show(host.getSupportFragmentManager(), "dialog");
        } else {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }
        // Lets the page's pending requests finish and their callbacks fill the views before
        // anything is read.
        server.settle();
        // A dialog's content lives in its window's decor view, not in getView.
        View root = page instanceof DialogFragment ? ((DialogFragment) page).getDialog().getWindow().getDecorView() : page.getView();
        if (expected == null) {
            // The image must be shown with positive width and height; a view that is laid out at 0
            // by 0 fails.
            View image = root.findViewById(com.cyrodor.chuangyebao.R.id.iv_image);
            assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        } else {
            List<String> shown = texts(root);
            // The failure message carries the requested paths and the shown texts, which tells a
            // request never made apart from a wrong rendering; the match is a substring of the
            // joined list.
            assertTrue(server.paths() + " " + shown, shown.toString().contains(expected));
        }
    }
}
