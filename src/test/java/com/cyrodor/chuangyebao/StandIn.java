package com.cyrodor.chuangyebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiStandIn;

/**
 * Runs the app against its server's stand-in (stubs/server) as the start does: the stand-in on a free port
 * of 127.0.0.1 unless api.base.url is given, ApiClient's base URL pointed at it, and the other hosts that
 * the code names sent to it (from the newer code's client and the older code's), as a hosts file would, the app's URLs left as written. As a JUnit rule it also
 * keeps what the server prints, where a test reads the text-message codes, and opens screens and adds records for the tests.
 */
public class StandIn extends ExternalResource {

    private static final Pattern SMS = Pattern.compile("SMS to (\\d+): code (\\d{4,6})");

    public ApiStandIn server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;
    private OkHttpClient client;
    private OkHttpClient oldClient;

    /** Starts the stand-in (unless api.base.url is given) and points the app at it; null where one is given. */
    public static ApiStandIn start() throws IOException, ReflectiveOperationException {
        String given = System.getProperty("api.base.url");
        ApiStandIn server = given == null ? ApiStandIn.start(0) : null;
        HttpUrl base = HttpUrl.get(given == null ? server.url() : given);
        ApiClient.baseUrl = base.toString().replaceAll("/$", "");
        Interceptor hosts = chain -> {
            HttpUrl url = chain.request().url();
            if (!ApiStandIn.HOSTS.contains(url.host())) {
                return chain.proceed(chain.request());
            }
            HttpUrl mapped = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(mapped).build());
        };
        // the newer code's client (OkGo) and the older code's (xUtils' HttpUtils)
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(hosts).build());
        oldClient().set(null, ((OkHttpClient) oldClient().get(null)).newBuilder().addInterceptor(hosts).build());
        return server;
    }

    private static Field oldClient() throws ReflectiveOperationException {
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        return client;
    }

    /**
     * Signs in the user of this number (made at the server first where there is none), and stores the
     * session as the newer login (PresenterBase) and the older one (PublicUtils) store it; the user's record.
     */
    public JSONObject signIn(String mobile) {
        JSONObject user = server.store.userByMobile(mobile);
        if (user == null) {
            user = server.store.newUser(mobile, "abc12345");
        }
        JSONObject session = server.store.signIn(user);
        SharedUtils.put("UserOpenId", session.getString("uid"));
        SharedUtils.put("UserAccessToken", session.getString("access_token"));
        SharedUtils.put("UserRefreshToken", session.getString("refresh_token"));
        DbManager.getInstance().save(JSON.parseObject(session.toJSONString(), UserInfo.class));
        PublicUtils old = new PublicUtils(RuntimeEnvironment.getApplication());
        old.saveUserInfo(JSON.parseObject(session.toJSONString(), com.cyrodor.chuangyebao.info.UserInfo.class));
        old.saveLoginState();
        return user;
    }

    /** The last code that the server texted to this number, read from what it printed. */
    public String smsCode(String mobile) {
        String code = null;
        Matcher matcher = SMS.matcher(printed.toString(StandardCharsets.UTF_8));
        while (matcher.find()) {
            if (matcher.group(1).equals(mobile)) {
                code = matcher.group(2);
            }
        }
        return code;
    }

    /** A record of the store's kind (key, value pairs), added as the server keeps it; the record with its id. */
    public JSONObject add(String kind, Object... pairs) {
        JSONObject record = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return server.store.add(kind, record);
    }

    /** Starts the screen with this intent (set to the screen's class) and lets it take the server's answers. */
    public <T extends Activity> T open(Intent intent, Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The screen that from started (the started screens before it are passed over), opened as above. */
    public <T extends Activity> T opened(Activity from, Class<T> screen) throws InterruptedException {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return open(next, screen);
            }
            started.add(next.getComponent().getClassName());
        }
        throw new AssertionError(screen.getName() + " not started; started " + started);
    }

    /**
     * Runs the main looper on (delayed posts run, 50 ms a round) while the answers come in and are
     * delivered: at least 2 s, and on until the server has had no call for 1 s.
     */
    public void settle() throws InterruptedException {
        settle(server, 40);
    }

    /** The same for the start: at least this many rounds, then on while the server (where there is one) has calls. */
    static void settle(ApiStandIn server, int rounds) throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < rounds + 160 && (i < rounds || quiet < 20); i++) {
            int before = server == null ? 0 : server.calls();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            quiet = server == null || server.calls() == before ? quiet + 1 : 0;
        }
    }

    @Override
    protected void before() throws Throwable {
        out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
        client = OkGo.getInstance().getOkHttpClient();
        oldClient = (OkHttpClient) oldClient().get(null);
        server = start();
    }

    @Override
    protected void after() {
        System.setOut(out);
        if (server != null) {
            server.stop();
        }
        ApiClient.baseUrl = null;
        OkGo.getInstance().setOkHttpClient(client);
        try {
            oldClient().set(null, oldClient);
            ApiServer.leaveNoTrace();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
