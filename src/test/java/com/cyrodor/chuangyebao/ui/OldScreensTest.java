package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;

import okhttp3.mockwebserver.MockResponse;

/**
 * Opens each older screen that the newer code starts, with the server answering what it reads, and checks
 * what it shows. The screens are named, not imported: a screen not yet in the build is skipped.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        Bundle question = new Bundle();
        question.putString("question_id", "5");
        Bundle card = new Bundle();
        card.putInt("arc_id", 42);
        Bundle message = new Bundle();
        message.putString("pushmsg_id", "8");
        Bundle project = new Bundle();
        project.putSerializable("TAG_PROJECT_INFO", new ProjectItemInfo("7", "奶茶店"));
        return Arrays.asList(new Object[][]{
                {"ask.PutQuestionDetailsActivity", question, "{\"errcode\":0,\"data\":{\"questions\":{\"title\":\"怎么开店\","
                        + "\"content\":\"\",\"user_name\":\"li\",\"user_id\":\"3\",\"is_verify\":\"1\",\"is_anonymous\":\"0\","
                        + "\"level_id\":\"\"},\"answers\":[]}}", R.id.put_question_details_ask_tv, "怎么开店"},
                {"me.CardDetailActivity", card, "{\"errcode\":0,\"data\":{\"article\":{\"arc_id\":42,\"title\":\"开店日记\","
                        + "\"username\":\"li\",\"state\":\"1\",\"content\":\"\",\"pics\":[]},\"topic\":{\"topic_id\":1,\"title\":\"餐饮圈\"}}}",
                        R.id.tv_card_title1, "开店日记"},
                {"me.MessageDetailsActivity", message, "{\"errcode\":0,\"data\":{\"msg_title\":\"你的提问有了回答\","
                        + "\"msg_content\":\"去看看\"}}", R.id.tv_title, "你的提问有了回答"},
                {"me.AboutMeActivity", new Bundle(), "{\"errcode\":0,\"data\":{\"introduce\":\"\",\"adrress\":\"\","
                        + "\"tel\":\"400\",\"email\":\"\"}}", R.id.tv_tel, "客服电话：400"},
                {"find.ProjectDetailActivity", project, null, R.id.top_title, "奶茶店"},
                {"me.UserCenterActivity", new Bundle(), null, R.id.user_center_name, "点击登录"},
        });
    }

    private final String screen;
    private final Bundle extras;
    private final String answer;
    private final int viewId;
    private final String shown;

    @Rule
    public final OldServer old = new OldServer();

    public OldScreensTest(String screen, Bundle extras, String answer, int viewId, String shown) {
        this.screen = screen;
        this.extras = extras;
        this.answer = answer;
        this.viewId = viewId;
        this.shown = shown;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsWhatTheServerAnswers() throws Exception {
        Class<? extends Activity> type = null;
        try {
            type = (Class<? extends Activity>) Class.forName("com.cyrodor.chuangyebao.ui." + screen);
        } catch (ClassNotFoundException e) {
            assumeNoException(e);
        }
        if (answer != null) {
            old.server.enqueue(new MockResponse().setBody(answer));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (answer != null) {
            old.awaitAnswer();
        }
        assertEquals(shown, ((TextView) activity.findViewById(viewId)).getText().toString());
    }
}
