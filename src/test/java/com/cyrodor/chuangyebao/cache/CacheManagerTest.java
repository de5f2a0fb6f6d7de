/*
 * Checks CacheManager as a string store keyed by method name: an unknown key reads null, a value
 * that was put reads back through a second getInstance call for the same context, and clear
 * empties the store. The same key is read through get, getCache and getString.
 */
package com.cyrodor.chuangyebao.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void answersAreCachedByKeyUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        CacheManager cache = CacheManager.getInstance(context);
        assertNull(cache.get("mobile.topic.cate.list"));

        cache.put("mobile.topic.cate.list", "{\"errcode\":\"0\"}");
        assertEquals("{\"errcode\":\"0\"}", CacheManager.getInstance(context).getCache("mobile.topic.cate.list"));

        cache.clear();
        assertNull(cache.getString("mobile.topic.cate.list"));
    }
}
