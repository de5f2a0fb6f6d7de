/*
 * Stores one value of each kind through SharedUtils and reads it back with the matching getter. A
 * map is kept as its JSON text, and reading a missing key with the one-argument getString gives an
 * empty string.
 */
package org.lorsanex.footstone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Test
    public void keepsValuesByTheirType() {
        SharedUtils.put("LaseUseVersion", 58);
        SharedUtils.put("isOpenSound", true);
        SharedUtils.put("UserOpenId", "42");
        SharedUtils.put("/ugc/my/balance", 1.5f);
        // A map has no typed getter, so it comes back as JSON text through getString.
        SharedUtils.put("topic", Collections.singletonMap("id", 7));

        assertEquals(58, SharedUtils.getInt("LaseUseVersion", 0));
        assertTrue(SharedUtils.getBoolean("isOpenSound", false));
        assertEquals("42", SharedUtils.getString("UserOpenId"));
        assertEquals(1.5f, SharedUtils.getFloat("/ugc/my/balance"), 0f);
        assertEquals("{\"id\":7}", SharedUtils.getString("topic", null));
        assertEquals("", SharedUtils.getString("missing"));
    }
}
