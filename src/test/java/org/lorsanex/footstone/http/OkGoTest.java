/*
 * Sends OkGo requests to a local MockWebServer and checks both what reached the wire and where the
 * callbacks ran. Callbacks are posted to the main looper, which Robolectric only runs when asked.
 * Each test therefore waits in await, which idles that looper until the expected marks appear in
 * seen. The server records every request for takeRequest, which exposes path, headers and body for
 * comparison. Covered are GET params and headers, an AES-encrypted string body, multipart upload
 * with progress, and error and cancel handling.
 */
package org.lorsanex.footstone.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.utils.AesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.bean.AbsT;
import org.lorsanex.footstone.http.callback.JsonCallback;
import org.lorsanex.footstone.http.callback.StringCallback;
import org.lorsanex.footstone.http.model.HttpParams;
import org.lorsanex.footstone.http.model.Progress;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.utils.Base64Utils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkGoTest {

    private MockWebServer server;
    private String base;

    /** What a callback saw, each entry marked with whether it ran on the main thread. */
    private final List<String> seen = new ArrayList<>();

    /**
     * Public fields so the JSON parser can fill access_token from the result object.
     */
    public static class Token {
        public String access_token;
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port, which is read back into base.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds: callbacks arrive there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds in all; each round runs queued main-thread work and then sleeps 5 ms
        // so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Reverses AesUtils.encrypt: 16 random bytes, a 4-byte length, the text, padding. */
    public static String decrypt(String base64) throws Exception {
        byte[] key = AesUtils.getKey();
        // NoPadding, because the padding lives inside the plaintext and the length prefix marks
        // where the text ends; the IV is the first 16 bytes of the key.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        byte[] plain = cipher.doFinal(Base64Utils.decode(base64));
        // Bytes 16 to 19 form a big-endian length, so 0,0,0,60 means the text is the 60 bytes
        // starting at index 20.
        int length = ((plain[16] & 0xff) << 24) | ((plain[17] & 0xff) << 16) | ((plain[18] & 0xff) << 8) | (plain[19] & 0xff);
        return new String(plain, 20, length, StandardCharsets.UTF_8);
    }

    private void mark(String what) {
        // Adds @main or @worker by comparing the current looper, so assertions also check the
        // thread a callback ran on.
        seen.add(what + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
    }

    @Test
    public void getSendsHeadersAndParamsAndParsesTheGenericType() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"result\":{\"access_token\":\"t1\"}}"));
        HttpParams params = new HttpParams();
        params.put("page", 2);
        params.put("q", "创业");

        // The default User-Agent is removed before the real one is added, so only ChuangYeBao/1.0
        // goes out.
        OkGo.<AbsT<Token>>get(base + "/list?version=1").tag("list")
                .headers("User-Agent", "default").removeHeader("User-Agent").headers("User-Agent", "ChuangYeBao/1.0")
                .headers("uid", "42").params(params)
                .execute(new JsonCallback<AbsT<Token>>() {
                    @Override
                    public void onSuccess(Response<AbsT<Token>> response) {
                        mark("success " + response.body().result.access_token);
                    }

                    @Override
                    public void onFinish() {
                        mark("finish");
                    }
                });
        // Waits for two marks, onSuccess and then onFinish.
        await(() -> seen.size() == 2);

        RecordedRequest request = server.takeRequest();
        // Params are appended after the query already in the URL and are UTF-8 percent-encoded.
        assertEquals("/list?version=1&page=2&q=%E5%88%9B%E4%B8%9A", request.getPath());
        assertEquals("ChuangYeBao/1.0", request.getHeader("User-Agent"));
        assertEquals("42", request.getHeader("uid"));
        assertEquals(Arrays.asList("success t1@main", "finish@main"), seen);
    }

    @Test
    public void encryptedBodyIsSentAsItsTextAndDecryptsBack() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        String json = "{\"mobile\":\"13800000000\",\"encrypt_time\":1700000000}";

        // upString sends the ciphertext unchanged as the raw body.
        OkGo.<String>post(base + "/user/sso/login").upString(AesUtils.encrypt(json)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mark(response.body());
            }
        });
        await(() -> !seen.isEmpty());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // Compared as parsed JSON objects so that key order and spacing do not matter.
        assertEquals(JSON.parseObject(json), JSON.parseObject(decrypt(request.getBody().readUtf8())));
    }

    @Test
    public void filesGoAsMultipartWithUploadProgress() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("image-bytes".getBytes(StandardCharsets.UTF_8));
        }
        List<Long> progress = new ArrayList<>();

        // Passing a File as a param turns the body into multipart, with the part named file0 and
        // the file's own name as its filename.
        OkGo.<String>post(base + "/upload/file/upload").params("file0", file).execute(new StringCallback() {
            @Override
            public void uploadProgress(Progress p) {
                progress.add(p.currentSize);
            }

            @Override
            public void onSuccess(Response<String> response) {
                mark(response.body());
            }
        });
        await(() -> !seen.isEmpty());

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"file0\"; filename=\"a.jpg\""));
        assertTrue(body.contains("image-bytes"));
        // The last progress value equals the body size the server received, so progress counts
        // every multipart byte, boundaries included.
        assertEquals(request.getBodySize(), (long) progress.get(progress.size() - 1));
    }

    @Test
    public void failuresGoToOnErrorAndCancelledTagsGetNoCallback() throws Exception {
        // Responses are served in queue order, so the 500 answers /broken and the delayed body
        // answers /slow.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(1, TimeUnit.SECONDS));
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mark("success");
            }

            @Override
            public void onError(Response<String> response) {
                mark("error " + response.code());
            }
        };

        OkGo.<String>get(base + "/broken").execute(callback);
        await(() -> !seen.isEmpty());
        OkGo.<String>get(base + "/slow").tag("slow").execute(callback);
        // The first takeRequest returns the /broken request already served, and the second blocks
        // until /slow reaches the server, so the cancel below hits a call in flight.
        server.takeRequest();
        server.takeRequest();
        OkGo.getInstance().cancelTag("slow");
        // Waits past the one-second body delay and then runs the main looper, so any late success
        // from the cancelled call would show up.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the 500 appears, delivered to onError on the main thread.
        assertEquals(Arrays.asList("error 500@main"), seen);
    }
}
