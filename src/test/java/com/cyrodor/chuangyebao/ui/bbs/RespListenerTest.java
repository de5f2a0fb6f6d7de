/*
 * Drives an anonymous RespListener directly by handing raw JSON strings to its String onSuccess
 * overload, then reads the app's CacheManager to see what was stored and which callback ran. Both
 * callbacks append a marker to one shared StringBuilder, so the order of markers shows the order
 * of calls; each test gets its own builder from a fresh instance.
 */
package com.cyrodor.chuangyebao.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.net.ApiRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum's answers are cached under the keys the forum reads back; an errcode other than 0
 * goes to onError and is not cached.
 */
@RunWith(RobolectricTestRunner.class)
public class RespListenerTest {
    private final StringBuilder calls = new StringBuilder();

    /**
     * Builds a listener for the given request with the second constructor argument true; its two
     * overrides only record which callback ran, plus one field of the parsed JSON.
     */
    private RespListener listener(ApiRequest request) {
        return new RespListener(request, true) {
            @Override
            public void onSuccess(JSONObject json) {
                calls.append("success:").append(json.optString("data"));
            }

            @Override
            public void onError(JSONObject json) {
                calls.append("error:").append(json.optString("errmsg"));
            }
        };
    }

    @Test
    public void answersAreCachedUnderTheForumKeys() {
        ApiRequest circles = new ApiRequest("mobile.topic.my.circle");
        circles.addParam("method", circles.getMethod());
        // Passing the raw body through the String overload both caches it and reaches the
        // JSONObject override, as the assertions below show.
        listener(circles).onSuccess("{\"errcode\":0,\"data\":\"c\"}");

        ApiRequest articles = new ApiRequest("mobile.topic.community.list_209");
        articles.addParam("page", "1");
        listener(articles).onSuccess("{\"errcode\":0,\"data\":\"a\"}");

        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("{\"errcode\":0,\"data\":\"c\"}", cache.getCache("mobile.topic.my.circle"));
        // The list key is not the bare method: for page 1 and no topic_id the test expects the
        // method followed by 10.
        assertEquals("{\"errcode\":0,\"data\":\"a\"}", cache.getCache("mobile.topic.community.list_20910"));
        assertEquals("success:csuccess:a", calls.toString());
    }

    @Test
    public void anErrorAnswerIsReportedAndNotCached() {
        ApiRequest request = new ApiRequest("mobile.topic.community.list_209");
        request.addParam("page", "2");
        request.addParam("topic_id", "7");
        listener(request).onSuccess("{\"errcode\":3,\"errmsg\":\"busy\"}");

        assertEquals("error:busy", calls.toString());
        // Looks under the key this request would have had, with page 2 and topic_id 7 giving the
        // suffix 27, to show nothing was written.
        assertNull(CacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getCache("mobile.topic.community.list_20927"));
    }
}
