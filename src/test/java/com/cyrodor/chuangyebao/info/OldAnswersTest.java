/*
 * Parses server answers with JSONUtils.fromJson into the wrapper beans, then keeps a UserInfo in
 * an xUtils database. The anonymous TypeToken subclasses carry the full generic type, so the
 * nested data, list and top arrays become TopicDetailCardInfo and SearchWendaInfo objects rather
 * than plain maps.
 */
package com.cyrodor.chuangyebao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older screens read the server's answers through these beans and keep the signed-in user in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAnswersTest {

    @Test
    public void listSearchAndLoginAnswersAreRead() {
        WSListData<TopicDetailCardInfo> list = JSONUtils.fromJson(
                "{\"errcode\":0,\"data\":[{\"title\":\"a\"},{\"title\":\"b\"}]}",
                new TypeToken<WSListData<TopicDetailCardInfo>>() {
                });
        assertEquals(0, list.getErrcode());
        assertEquals("b", list.getData().get(1).getTitle());
        // The same WSListData type also reads a page shaped as list plus top instead of data; each
        // check reads only the fields its JSON sent.
        WSListData<TopicDetailCardInfo> page = JSONUtils.fromJson(
                "{\"top\":[{\"title\":\"pinned\"}],\"list\":[{\"title\":\"c\"}]}",
                new TypeToken<WSListData<TopicDetailCardInfo>>() {
                });
        assertEquals("c", page.getList().get(0).getTitle());
        assertEquals("pinned", page.getTop().get(0).getTitle());

        WSSearchData<WSSearchListData<SearchWendaInfo>> search = JSONUtils.fromJson(
                "{\"errcode\":0,\"data\":{\"totle_size\":1,\"wenda\":[{\"question_id\":\"9\",\"title\":\"q\"}]}}",
                new TypeToken<WSSearchData<WSSearchListData<SearchWendaInfo>>>() {
                });
        assertEquals("9", search.getData().getWenda().get(0).getQuestion_id());

        WSData<UserInfo> login = JSONUtils.fromJson(
                "{\"errcode\":0,\"errmsg\":\"ok\",\"data\":{\"user_id\":7,\"account\":\"li\",\"access_token\":\"t\"}}",
                new TypeToken<WSData<UserInfo>>() {
                });
        // The JSON carries no uid or display_name, yet getUid gives the user_id 7 as a string and
        // getDisplay_name gives the account, so those getters derive their values.
        assertEquals(7, login.getData().getUser_id());
        assertEquals("7", login.getData().getUid());
        assertEquals("li", login.getData().getDisplay_name());
    }

    @Test
    public void signedInUserIsKeptByItsIdUpdatedByColumnAndRemovedOnLogout() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "3158cn");
        UserInfo user = JSONUtils.fromJson("{\"user_id\":7,\"account\":\"li\",\"avatar\":\"old\"}", UserInfo.class);
        // saveOrUpdate inserts the new row and writes its generated id back onto the object, which
        // is why getId is positive afterwards.
        db.saveOrUpdate(user);
        assertTrue(user.getId() > 0);

        user.setAvatar("new");
        user.setAccount("changed but not written");
        // Only the named avatar column is written, so the account change stays on the object and
        // the stored row keeps its old account.
        db.update(user, "avatar");
        UserInfo stored = db.findFirst(UserInfo.class);
        assertEquals("new", stored.getAvatar());
        assertEquals("li", stored.getAccount());

        // deleteAll clears the table, leaving findFirst to return null.
        db.deleteAll(UserInfo.class);
        assertNull(db.findFirst(UserInfo.class));
    }
}
