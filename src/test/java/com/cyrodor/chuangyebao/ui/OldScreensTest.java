package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.TopicClassInfo.TopicDetailBeanItem.TopicDetailBeanItemItem;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectSearchActivity;
import com.cyrodor.chuangyebao.ui.home.RecommendedForMeActivity;
import com.cyrodor.chuangyebao.ui.home.RecommendedProductsActivity;
import com.cyrodor.chuangyebao.ui.home.TopicClassActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.me.AboutMeActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.ui.me.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

/**
 * Opens each older screen with the server (see {@link OldServer#answer}) answering the method it reads, and checks
 * what it shows; a project list whose request fails shows the failure view instead of the list.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldScreensTest {
    private static final String PROJECTS = "{\"errcode\":0,\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\","
            + "\"summary\":\"小本创业\"},{\"projectid\":\"8\",\"project_name\":\"咖啡馆\",\"summary\":\"\"}]}";

    private static Bundle extra(String key, java.io.Serializable value) {
        Bundle extras = new Bundle();
        extras.putSerializable(key, value);
        return extras;
    }

    private static Function<Activity, String> text(int id) {
        return a -> ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object first(Activity a, int listId) {
        return ((AdapterView<?>) a.findViewById(listId)).getItemAtPosition(0);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        Function<Activity, String> firstProject = a -> ((ProjectItemInfo) first(a, R.id.listview)).getProject_name();
        return Arrays.asList(new Object[][]{
                {"question", PutQuestionDetailsActivity.class, extra("question_id", "5"), "mobile.questions.detail.get", 200,
                        "{\"errcode\":0,\"data\":{\"questions\":{\"title\":\"怎么开店\",\"content\":\"\",\"user_name\":\"li\","
                        + "\"user_id\":\"3\",\"is_verify\":\"1\",\"is_anonymous\":\"0\",\"level_id\":\"\"},\"answers\":[]}}",
                        "怎么开店", text(R.id.put_question_details_ask_tv)},
                {"card", CardDetailActivity.class, extra("arc_id", 42), "mobile.article.detail.get", 200,
                        "{\"errcode\":0,\"data\":{\"article\":{\"arc_id\":42,\"title\":\"开店日记\",\"username\":\"li\","
                        + "\"state\":\"1\",\"content\":\"\",\"pics\":[]},\"topic\":{\"topic_id\":1,\"title\":\"餐饮圈\"}}}",
                        "开店日记", text(R.id.tv_card_title1)},
                {"message", MessageDetailsActivity.class, extra("pushmsg_id", "8"), "mobile.user.mymessage.get", 200,
                        "{\"errcode\":0,\"data\":{\"msg_title\":\"你的提问有了回答\",\"msg_content\":\"去看看\"}}",
                        "你的提问有了回答", text(R.id.tv_title)},
                {"about", AboutMeActivity.class, new Bundle(), "mobile.tool.about.get", 200,
                        "{\"errcode\":0,\"data\":{\"introduce\":\"\",\"adrress\":\"\",\"tel\":\"400\",\"email\":\"\"}}",
                        "客服电话：400", text(R.id.tv_tel)},
                {"project", ProjectDetailActivity.class, extra("TAG_PROJECT_INFO", new ProjectItemInfo("7", "奶茶店")),
                        null, 0, null, "奶茶店", text(R.id.top_title)},
                {"user centre", UserCenterActivity.class, new Bundle(), null, 0, null, "点击登录", text(R.id.user_center_name)},
                {"recommended", RecommendedProductsActivity.class, new Bundle(), "project.competitive", 200, PROJECTS,
                        "奶茶店", firstProject},
                {"recommended, failed", RecommendedProductsActivity.class, new Bundle(), "project.competitive", 500, "oops",
                        "0/0", (Function<Activity, String>) a -> ((AdapterView<?>) a.findViewById(R.id.listview)).getCount()
                        + "/" + a.findViewById(R.id.data_failed).getVisibility()},
                {"for me", RecommendedForMeActivity.class, new Bundle(), "project.formeshard", 200, PROJECTS, "奶茶店",
                        firstProject},
                {"search", ProjectSearchActivity.class, new Bundle(), "project.keywords",
                        200, "{\"errcode\":0,\"data\":[{\"name\":\"奶茶\"}]}", "奶茶", (Function<Activity, String>) a ->
                        ((TextView) ((LinearLayout) a.findViewById(R.id.group_hot_search_key)).getChildAt(0)).getText().toString()},
                {"topic", TopicDetalActivity.class, extra("topic_id", "3"), "mobile.topic.detail.get", 200,
                        "{\"errcode\":0,\"status\":0,\"objects\":{\"name\":\"开店必读\",\"is_join\":0}}", "开店必读/0",
                        (Function<Activity, String>) a -> ((TextView) a.findViewById(R.id.topic_title)).getText() + "/"
                                + a.findViewById(R.id.view_add).getVisibility()},
                {"topic classes", TopicClassActivity.class, new Bundle(), "mobile.topic.cate.list", 200,
                        "{\"errcode\":\"0\",\"data\":[{\"name\":\"餐饮\",\"topic\":[{\"circle_id\":\"3\",\"name\":\"奶茶\"}]}]}",
                        "餐饮/奶茶", (Function<Activity, String>) a -> first(a, R.id.lv_topic_class) + "/"
                                + ((TopicDetailBeanItemItem) first(a, R.id.lv_topic_class_list)).getName()},
        });
    }

    private final Class<? extends Activity> screen;
    private final Bundle extras;
    private final String method;
    private final int code;
    private final String answer;
    private final String expected;
    private final Function<Activity, String> shown;

    @Rule
    public final OldServer old = new OldServer();

    public OldScreensTest(String name, Class<? extends Activity> screen, Bundle extras, String method, int code,
            String answer, String expected, Function<Activity, String> shown) {
        this.screen = screen;
        this.extras = extras;
        this.method = method;
        this.code = code;
        this.answer = answer;
        this.expected = expected;
        this.shown = shown;
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        if (method != null) {
            old.answer(method, code, answer);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (method != null) {
            old.awaitAnswer();
        }
        assertEquals(expected, shown.apply(activity));
    }
}
