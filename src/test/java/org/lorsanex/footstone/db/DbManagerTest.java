/*
 * Runs DbManager against a real SQLite file under Robolectric, using app bean classes as tables.
 * setUp builds a config whose change listener records table names into changed. tearDown clears
 * the private static instance by reflection, so the next init starts from an empty field. The
 * tests cover replace on save, where-based query and delete, a column-limited update, and
 * auto-increment ids written back into inserted beans.
 */
package org.lorsanex.footstone.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.RecommendDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.db.assit.WhereBuilder;
import org.lorsanex.footstone.db.model.ColumnsValue;
import org.lorsanex.footstone.db.model.ConflictAlgorithm;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    private final List<String> changed = new ArrayList<>();
    private DbManager db;

    @Before
    public void setUp() {
        DataBaseConfig config = new DataBaseConfig(RuntimeEnvironment.getApplication(), "test.db", 1, null);
        // The listener receives a table name on writes, and the first test expects
        // InterestIndustry among them.
        config.setOnDataChangeListener(changed::add);
        db = DbManager.init(1, config);
    }

    /** The test database is not the app's: later tests open their own. */
    @After
    public void tearDown() throws Exception {
        // The field is private, so it is made accessible before being set to null.
        java.lang.reflect.Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static InterestIndustryInfo industry(int id, String name, int parent, int sort) {
        InterestIndustryInfo info = new InterestIndustryInfo();
        info.categoryId = id;
        info.name = name;
        info.parent_id = parent;
        info.sort = sort;
        return info;
    }

    @Test
    public void beanIsSavedQueriedWithWhereAndDeleted() {
        db.save(Arrays.asList(industry(1, "餐饮", 0, 2), industry(2, "教育", 0, 1), industry(3, "火锅", 1, 1)));
        InterestIndustryInfo checked = industry(2, "教育", 0, 1);
        checked.isChecked = true;
        db.save(checked); // 同主键替换

        // Only ids 1 and 2 have parent 0, and ascending sort puts 教育 (sort 1) before 餐饮 (sort 2),
        // whose replaced row carries isChecked true.
        List<InterestIndustryInfo> roots = db.query(QueryBuilder.create(InterestIndustryInfo.class)
                .where("parent_id = ?", 0).appendOrderAscBy("sort"));
        assertEquals(2, roots.size());
        assertEquals("教育", roots.get(0).name);
        assertTrue(roots.get(0).isChecked);
        assertEquals(3, db.queryCount(InterestIndustryInfo.class));

        // Delete by bean removes id 2, then the WhereBuilder removes 火锅, which leaves only id 1.
        db.delete(roots.get(0));
        assertNull(db.queryById(2, InterestIndustryInfo.class));
        db.delete(new WhereBuilder<>(InterestIndustryInfo.class).where("name = ?", "火锅"));
        assertEquals(1, db.query(InterestIndustryInfo.class).size());
        assertTrue(changed.contains("InterestIndustry"));
    }

    @Test
    public void updateWritesOnlyTheNamedColumns() {
        db.save(industry(5, "零售", 0, 1));
        InterestIndustryInfo info = industry(5, "新名字", 0, 9);
        // ColumnsValue names only sort, so the new name in the bean is not written and 零售 stays
        // stored while sort becomes 9.
        db.update(info, new ColumnsValue(new String[]{"sort"}, null), ConflictAlgorithm.Fail);

        InterestIndustryInfo stored = db.queryById(5, InterestIndustryInfo.class);
        assertEquals("零售", stored.name);
        assertEquals(9, stored.sort);
    }

    @Test
    public void autoIncrementKeyIsAssignedOnInsert() {
        RecommendDB first = new RecommendDB();
        RecommendDB second = new RecommendDB();
        // Insert writes the generated keys back into the beans, and the two consecutive inserts
        // get consecutive ids.
        db.insert(Arrays.asList(first, second));

        assertTrue(first.id > 0);
        assertEquals(first.id + 1, second.id);
        assertEquals(2, db.query(new QueryBuilder<>(RecommendDB.class).appendOrderAscBy("id")).size());
    }
}
