/*
 * Saves an Account bean with DbUtils into a database under the Robolectric application, then reads
 * the first one back and checks that its fields come back unchanged.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    public static class Account {
        private int id;
        private String access_token;
        private int user_id;
        private boolean is_expert;
    }

    @Test
    public void savesAndFindsABean() throws Exception {
        DbUtils dbUtils = DbUtils.create(RuntimeEnvironment.getApplication(), "3158cn");
        Account account = new Account();
        account.access_token = "token";
        account.user_id = 42;
        account.is_expert = true;

        dbUtils.save(account);
        Account found = dbUtils.findFirst(Account.class);

        // The test never sets id, so matching found.id and the positive check mean save writes the
        // generated key back into the bean.
        assertEquals(account.id, found.id);
        assertTrue(found.id > 0);
        assertEquals("token", found.access_token);
        assertEquals(42, found.user_id);
        assertTrue(found.is_expert);
    }
}
