/*
 * Runs ApiClient against a local MockWebServer that is started on a free loopback port for each
 * test. ApiClient.baseUrl points at that server, and SharedUtils holds a user id, access and
 * refresh tokens and a device id. Each test enqueues canned replies in order and calls one
 * ApiClient method with a Recorder. It waits with await() until the recorder's finished flag (or a
 * result) appears, then checks the recorded requests. Encrypted bodies are read back with
 * decrypt(). The refresh test depends on its three replies being served in enqueue order.
 */
package com.cyrodor.chuangyebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorsanex.footstone.http.OkGoTest.await;
import static org.lorsanex.footstone.http.OkGoTest.decrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.bean.TrainVideo;
import com.cyrodor.chuangyebao.bean.UserToken;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application that SharedUtils and the cache directory need.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * A fresh server is created in setUp and shut down in tearDown, so its request queue starts
     * empty in every test.
     */
    private MockWebServer server;

    /** Records what a ResultCallback receives. */
    static class Recorder<T> extends ResultCallback<T> {
        /**
         * These fields are plain lists and fields with no locking, and are written from whatever
         * thread ApiClient delivers callbacks on. The tests read them only after await() has seen
         * finished or a result.
         */
        final List<Object> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        /**
         * This keeps only the latest currentSize reported, so after an upload it holds the final
         * byte count.
         */
        long uploaded;
        boolean finished;

        @Override
        public void onSuccess(T bean) {
            results.add(bean);
        }

        @Override
        public void onError(String msg) {
            errors.add(msg);
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onLoading(long currentSize, long totalSize, float progress, long networkSpeed) {
            uploaded = currentSize;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port. baseUrl is built from it so every ApiClient
        // request reaches this server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort();
        // These stored values reappear in requests: the uid, token and deviceid headers, and the
        // uid and refresh_token in the refresh call.
        SharedUtils.put("UserOpenId", "42");
        SharedUtils.put("UserAccessToken", "old-access");
        SharedUtils.put("UserRefreshToken", "old-refresh");
        SharedUtils.put("UserDeviceId", "dev-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Clearing baseUrl stops later tests from reaching a server that has already been shut
        // down.
        ApiClient.baseUrl = null;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void getCarriesApiClientHeadersAndParameters() throws Exception {
        server.enqueue(json("{\"code\":10000,\"msg\":\"ok\",\"result\":[\"创业\",\"加盟\"]}"));
        // The empty anonymous subclass records List<String> as its generic superclass, which a
        // plain new Recorder<>() would not record.
        Recorder<List<String>> callback = new Recorder<List<String>>() {};
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", 2);

        // The call adds query parameters ch and version to the given page, plus user and device
        // headers, all checked below.
        ApiClient.requestGetWithCache(ApiClient.getBaseUrl() + "/search/search/hot", map, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/search/search/hot", request.getRequestUrl().encodedPath());
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        assertEquals("official", request.getRequestUrl().queryParameter("ch"));
        assertEquals(ApkUtils.getVersionName(), request.getRequestUrl().queryParameter("version"));
        assertEquals("42", request.getHeader("uid"));
        assertEquals("old-access", request.getHeader("token"));
        assertEquals("dev-1", request.getHeader("deviceid"));
        assertFalse(request.getHeader("UUID").isEmpty());
        assertTrue(request.getHeader("User-Agent").contains(" ChuangYeBao/"));
        // The result array arrives as one bean, so results holds a single element that is the list
        // itself.
        assertEquals(Arrays.asList(Arrays.asList("创业", "加盟")), callback.results);
    }

    @Test
    public void trainVideoChangeBatchReadsEachVideoFromItsContent() throws Exception {
        // Each item's content is itself a JSON string, escaped inside the outer JSON, and must be
        // parsed into the TrainVideo.
        server.enqueue(json("{\"code\":10000,\"result\":[{\"item_style\":1,\"content\":\"{\\\"media_id\\\":7,\\\"title\\\":\\\"开店\\\"}\"}]}"));
        Recorder<List<TrainVideo>> callback = new Recorder<List<TrainVideo>>() {};

        ApiClient.getTrainVideos(1, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest();
        assertEquals("/training/video/change", request.getRequestUrl().encodedPath());
        // The body is encrypted. decrypt() turns it back into JSON, where getTrainVideos(1) must
        // have put is_pay 1.
        assertEquals(1, JSON.parseObject(decrypt(request.getBody().readUtf8())).getIntValue("is_pay"));
        // results is typed as Object, so the bean is cast back to the list type the recorder was
        // declared with.
        TrainVideo video = ((List<TrainVideo>) callback.results.get(0)).get(0);
        assertEquals(7, video.media_id);
        assertEquals("开店", video.title);
    }

    @Test
    public void encryptedPostDecryptsBackToItsJson() throws Exception {
        server.enqueue(json("{\"code\":10000,\"result\":{\"access_token\":\"a1\"}}"));
        Recorder<UserToken> callback = new Recorder<UserToken>() {};
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("mobile", "13800000000");

        ApiClient.postEncrypted("/user/sso/login", map, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/user/sso/login", request.getRequestUrl().encodedPath());
        JSONObject sent = JSON.parseObject(decrypt(request.getBody().readUtf8()));
        assertEquals("13800000000", sent.getString("mobile"));
        // Besides the given mobile, the sent JSON carries an encrypt_time added by the client.
        // Only a lower bound on it is checked.
        assertTrue(sent.getLongValue("encrypt_time") > 1600000000L);
        assertEquals("a1", ((UserToken) callback.results.get(0)).access_token);
    }

    @Test
    public void fileUploadSendsEachFileAndReportsProgress() throws Exception {
        server.enqueue(json("{\"code\":10000,\"result\":[\"/u/a.jpg\"]}"));
        // The file holds the 11 bytes of "image-bytes" in the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("image-bytes".getBytes(StandardCharsets.UTF_8));
        }
        Recorder<List<String>> callback = new Recorder<List<String>>() {};

        ApiClient.uploadFile(file, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest();
        assertEquals("/upload/file/upload", request.getRequestUrl().encodedPath());
        // The first file is sent as the multipart part named file0, under its own file name.
        assertTrue(request.getBody().readUtf8().contains("name=\"file0\"; filename=\"a.jpg\""));
        // The last progress count equals the whole recorded body size, multipart framing included,
        // not just the 11 file bytes.
        assertEquals(request.getBodySize(), callback.uploaded);
        assertEquals(Arrays.asList(Arrays.asList("/u/a.jpg")), callback.results);
    }

    @Test
    public void code10001RefreshesTheTokenAndReplaysTheRequest() throws Exception {
        // The replies are served in this order: the original call's 10001, then the refresh
        // answer, then the replayed call's answer.
        server.enqueue(json("{\"code\":10001,\"msg\":\"expired\"}"));
        server.enqueue(json("{\"code\":10000,\"result\":{\"access_token\":\"new-access\",\"refresh_token\":\"new-refresh\"}}"));
        server.enqueue(json("{\"code\":10000,\"result\":{\"access_token\":\"done\"}}"));
        Recorder<UserToken> callback = new Recorder<UserToken>() {};
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", 1);

        ApiClient.postEncrypted("/rec/index/list", map, callback);
        // This waits for a result instead of finished, because only the replayed call delivers
        // one.
        await(() -> !callback.results.isEmpty());

        // The first recorded request is the original call that got 10001. It is skipped.
        server.takeRequest();
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/user/sso/refreshtoken", refresh.getRequestUrl().encodedPath());
        JSONObject sent = JSON.parseObject(decrypt(refresh.getBody().readUtf8()));
        // The refresh request sends the stored refresh token and user id, both set in setUp.
        assertEquals("old-refresh", sent.getString("refresh_token"));
        assertEquals("42", sent.getString("uid"));
        RecordedRequest replay = server.takeRequest();
        assertEquals("/rec/index/list", replay.getRequestUrl().encodedPath());
        // The replay goes to the same path with the refreshed token in its header and the same
        // encrypted page.
        assertEquals("new-access", replay.getHeader("token"));
        assertEquals(1, JSON.parseObject(decrypt(replay.getBody().readUtf8())).getIntValue("page"));
        assertEquals("done", ((UserToken) callback.results.get(0)).access_token);
        // The refresh answer's refresh_token replaces the stored one.
        assertEquals("new-refresh", SharedUtils.getString("UserRefreshToken", ""));
        // The 10001 reply never reaches onError. The caller sees only the replayed success.
        assertTrue(callback.errors.isEmpty());
    }

    /**
     * Registered on RxBus, this collects each message posted under the "/user/sso/login" tag.
     */
    public static class LoginListener {
        final List<Object> events = new ArrayList<>();

        @Subscribe(tags = {@Tag("/user/sso/login")})
        public void onLogin(String msg) {
            events.add(msg);
        }
    }

    @Test
    public void code10002PostsTheLoginEventAndReportsAnEmptyError() throws Exception {
        server.enqueue(json("{\"code\":10002,\"msg\":\"请先登录\"}"));
        LoginListener listener = new LoginListener();
        RxBus.get().register(listener);
        Recorder<UserToken> callback = new Recorder<UserToken>() {};

        ApiClient.postEncrypted("/ugc/my/read", new LinkedHashMap<>(), callback);
        await(() -> callback.finished);
        // The listener is unregistered before asserting, so events from later posts do not reach
        // it.
        RxBus.get().unregister(listener);

        assertEquals(Arrays.asList("请先登录"), listener.events);
        // The server's message goes to the login event, while the callback's onError gets an empty
        // string.
        assertEquals(Arrays.asList(""), callback.errors);
        // A single request was made, so 10002 is not retried.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void httpFailureAndServerCodesReachOnError() throws Exception {
        // HTTP 500 reaches onError as 请求失败. A 200 reply with code 20000 reaches it with the
        // server's own msg.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(json("{\"code\":20000,\"msg\":\"参数错误\"}"));
        Recorder<UserToken> failed = new Recorder<UserToken>() {};
        Recorder<UserToken> refused = new Recorder<UserToken>() {};

        ApiClient.postEncrypted("/a", new LinkedHashMap<>(), failed);
        await(() -> failed.finished);
        ApiClient.postEncrypted("/b", new LinkedHashMap<>(), refused);
        await(() -> refused.finished);

        assertEquals(Arrays.asList("请求失败"), failed.errors);
        assertEquals(Arrays.asList("参数错误"), refused.errors);
    }
}
