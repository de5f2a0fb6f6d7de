package com.cyrodor.chuangyebao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.cyrodor.chuangyebao.bean.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.bean.ProjectSayDB;
import com.cyrodor.chuangyebao.bean.RecommendDB;

import com.cyrodor.chuangyebao.utils.ApiClient;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * The app's server for screen tests: a MockWebServer on 127.0.0.1 that ApiClient.baseUrl points at.
 * Each path answers {code: 10000, msg, result} with the result set by {@link #answer}; a path with
 * no answer gets 404. Use as a JUnit rule.
 */
public class ApiServer extends ExternalResource {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<>();
    /** Every request in order (paths, queries; encrypted POST bodies decrypt with OkGoTest.decrypt). */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    /** Answers path with success and this result (JSON text). */
    public ApiServer answer(String path, String result) {
        answers.put(path, "{\"code\":10000,\"msg\":\"ok\",\"result\":" + result + "}");
        return this;
    }

    /** Answers path with a failure code and message. */
    public ApiServer fail(String path, int code, String msg) {
        answers.put(path, "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}");
        return this;
    }

    /** The paths asked so far, in order. */
    public List<String> paths() {
        List<String> paths = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests) {
            paths.add(request.getRequestUrl().encodedPath());
        }
        return paths;
    }

    /**
     * Runs the main looper on (delayed posts run, 50 ms a round) while the answers come in and
     * are delivered: at least 2 s, and on until no request has come for 1 s.
     */
    public void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 200 && (i < 40 || quiet < 20); i++) {
            int before = requests.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            quiet = requests.size() == before ? quiet + 1 : 0;
        }
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort();
    }

    /**
     * ButterKnife lets one tap through per main-looper turn with a static flag; a test that ends
     * right after a tap leaves the flag shut for the tests after it.
     */
    public static void takeTaps() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Leaves nothing for later tests: the looper's last turn (which reopens ButterKnife's taps),
     * the screens' RxBus subscriptions (a test never destroys its screens, and RxBus outlives it)
     * and the rows the screens stored (DbManager outlives a test too).
     */
    static void leaveNoTrace() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<?> stored : List.of(RecommendDB.class, ProjectSayDB.class, ProjectCategoryInfo.class)) {
            DbManager.getInstance().delete(stored);
        }
        takeTaps();
        Field subscribers = RxBus.class.getDeclaredField("mSubscribers");
        subscribers.setAccessible(true);
        ((Map<?, ?>) subscribers.get(RxBus.get())).clear();
    }

    @Override
    protected void after() {
        ApiClient.baseUrl = null;
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
        try {
            leaveNoTrace();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
