/*
 * Exercises BaseRecyclerAdapter and its multi-type and section subclasses inside a real
 * RecyclerView laid out by hand at 480 by 2000 pixels. setUp builds one text adapter with paged
 * load more at page size 3, plus listeners that append strings to the shared events list. Each
 * test then feeds pages or data, forces a layout and compares events, item counts, view types and
 * bound text. The order matters: rows are bound and the load-more trigger fires only during a
 * layout pass, so layout() runs after each data change.
 */
package org.lorsanex.footstone.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.entity.SectionEntity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    private Activity activity;
    private RecyclerView recyclerView;
    private TextAdapter adapter;
    /**
     * Ordered log written by every listener and bind hook; assertions compare its exact contents,
     * so tests clear it wherever only later events should count.
     */
    private final List<String> events = new ArrayList<>();

    /** 一行两段文字：text1 显示数据，text2 为可点击的子控件 */
    static class TextAdapter extends BaseRecyclerAdapter<String> {
        TextAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_2);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, String item) {
            // text2 becomes the clickable child, so a click on it reaches the child listener with
            // the row position, while a click elsewhere on the row reaches the item listener.
            helper.setText(android.R.id.text1, item).setItemChildClickListener(android.R.id.text2);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        adapter = new TextAdapter(activity);
        // The loading row uses simple_list_item_1 and the page size is 3, so a page with fewer
        // than three items ends paging, as loadMoreEndsOnShortPageOrError checks.
        adapter.openLoadMore(android.R.layout.simple_list_item_1, 3);
        adapter.setOnLoadMoreListener(() -> events.add("load"));
        adapter.setOnItemClickListener((view, position) -> events.add("item " + position));
        adapter.setOnItemChildClickListener((view, position) -> events.add("child " + position));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Forces a measure and layout with exact specs, so rows are created and bound at a known size;
     * tests call it after every data change.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
    }

    /**
     * Works only for positions that are laid out; any other position yields a null holder and a
     * NullPointerException here.
     */
    private View row(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsPageLoadsNextPageAndReportsClicks() {
        layout();
        // 第一页回来之前不自动加载
        assertEquals(Arrays.asList(), events);

        // Three items make a full page, so the adapter keeps the load-more row after the data.
        adapter.notifyDataChangedAfterLoadMore(Arrays.asList("a", "b", "c"));
        layout();
        assertEquals("b", ((TextView) row(1).findViewById(android.R.id.text1)).getText().toString());
        // 加载视图露出：请求下一页，请求期间不再重复请求
        layout();
        // Two layout passes after the first page produced a single load, so a second request waits
        // until the next page is delivered.
        assertEquals(Arrays.asList("load"), events);

        // The second full page ends the pending request, and the next layout shows the load-more
        // row again and fires the second load.
        adapter.notifyDataChangedAfterLoadMore(Arrays.asList("d", "e", "f"));
        layout();
        assertEquals(Arrays.asList("load", "load"), events);
        // This adapter has no header, so data index 5 is the last of the six items.
        assertEquals("f", adapter.getItem(5));

        events.clear();
        // Row 4 holds "e" and gets the item click, while row 2's text2 gets the child click; each
        // reports its adapter position.
        row(4).performClick();
        row(2).findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("item 4", "child 2"), events);
    }

    @Test
    public void loadMoreEndsOnShortPageOrError() {
        // A full page keeps one load-more row; the one-item page is short of 3, so paging ends and
        // the count drops to the four data rows with no extra row.
        adapter.notifyDataChangedAfterLoadMore(Arrays.asList("a", "b", "c"));
        assertEquals(1, adapter.getLoadMoreViewCount());
        adapter.notifyDataChangedAfterLoadMore(Arrays.asList("d"));
        assertEquals(0, adapter.getLoadMoreViewCount());
        assertEquals(4, adapter.getItemCount());

        // resectLoadMore re-arms paging after it ended, and a null page then ends it again instead
        // of failing.
        adapter.resectLoadMore();
        adapter.notifyDataChangedAfterLoadMore(null);
        assertEquals(0, adapter.getLoadMoreViewCount());

        // 每页一条：只有空页才算到底
        adapter.setPageSize(1);
        adapter.resectLoadMore();
        // With page size 1, a single item is a full page, so only the empty list ends paging.
        adapter.notifyDataChangedAfterLoadMore(Arrays.asList("e"));
        assertEquals(1, adapter.getLoadMoreViewCount());
        adapter.notifyDataChangedAfterLoadMore(new ArrayList<String>());
        assertEquals(0, adapter.getLoadMoreViewCount());
    }

    @Test
    public void headerShiftsPositionsAndEmptyViewShowsWithoutData() {
        // The hooks log the position each bind receives, which shows where the header and empty
        // rows sit.
        adapter = new TextAdapter(activity) {
            @Override
            protected void setHeaderData(ViewHolderHelper helper, int position) {
                events.add("header " + position);
            }

            @Override
            protected void setEmptyData(ViewHolderHelper helper, int position) {
                events.add("empty " + position);
            }
        };
        adapter.setOnItemClickListener((view, position) -> events.add("item " + position));
        recyclerView.setAdapter(adapter);
        adapter.setHeaderView(new TextView(activity));
        // With the empty view shown and no data, the count is the header plus the empty row, which
        // gives 2.
        adapter.setEmptyView(new TextView(activity), true);
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals(Arrays.asList("header 0", "empty 1"), events);

        events.clear();
        // With data the rows are header 0, "a" 1, "b" 2 and footer 3; item clicks report positions
        // that include the header, so b's row reports 2.
        adapter.setDatas(Arrays.asList("a", "b"));
        adapter.setFooterView(new TextView(activity));
        layout();
        assertEquals(BaseRecyclerAdapter.FOOTER_VIEW, adapter.getItemViewType(3));
        assertEquals("a", ((TextView) row(1).findViewById(android.R.id.text1)).getText().toString());
        row(2).performClick();
        assertEquals("item 2", events.get(events.size() - 1));
    }

    /**
     * Sets the inherited itemType directly, and the multi-item adapter maps that value to a layout
     * registered through addItemType.
     */
    static class Entity extends MultiItemEntity {
        final String text;

        Entity(int type, String text) {
            this.itemType = type;
            this.text = text;
        }
    }

    @Test
    public void multiItemAdapterInflatesLayoutOfEachType() {
        BaseRecyclerMultiItemAdapter<Entity> multi = new BaseRecyclerMultiItemAdapter<Entity>(activity, null) {
            {
                // Registered in an instance initializer so the type-to-layout map exists before
                // attaching; type 1 gets the one-line layout without text2, and type 2 gets the
                // two-line one.
                addItemType(1, android.R.layout.simple_list_item_1);
                addItemType(2, android.R.layout.simple_list_item_2);
            }

            @Override
            protected void setMultiData(ViewHolderHelper helper, int position, Entity item) {
                helper.setText(android.R.id.text1, item.text);
            }
        };
        multi.setDatas(Arrays.asList(new Entity(1, "one"), new Entity(2, "two")));
        recyclerView.setAdapter(multi);
        layout();
        assertEquals(2, multi.getItemViewType(1));
        // The type-1 row lacks text2, which shows that each type inflated its own layout rather
        // than a shared one.
        assertEquals(null, row(0).findViewById(android.R.id.text2));
        assertEquals("two", ((TextView) row(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void sectionAdapterBindsHeadersAndContentApart() {
        // The first layout id serves headers and the second serves content, as row 0 lacking text2
        // confirms.
        BaseRecyclerSectionAdapter<SectionEntity<String>> sections = new BaseRecyclerSectionAdapter<SectionEntity<String>>(
                activity, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2, null) {
            @Override
            protected void setHeadData(ViewHolderHelper helper, int position, SectionEntity<String> item) {
                helper.setText(android.R.id.text1, item.header);
            }

            @Override
            protected void setContentData(ViewHolderHelper helper, int position, SectionEntity<String> item) {
                helper.setText(android.R.id.text1, item.t);
            }
        };
        // The boolean constructor makes a header row carrying its title, while the one-argument
        // constructor makes a content row that stores its value in t.
        sections.setDatas(Arrays.asList(new SectionEntity<String>(true, "历史"), new SectionEntity<>("创业")));
        recyclerView.setAdapter(sections);
        layout();
        assertEquals("历史", ((TextView) row(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(null, row(0).findViewById(android.R.id.text2));
        assertEquals("创业", ((TextView) row(1).findViewById(android.R.id.text1)).getText().toString());
    }
}
