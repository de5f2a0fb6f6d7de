/*
 * Tests three of the older screens' adapters directly, using the application context and a bare
 * FrameLayout as the parent for getView. OptionListAdapter must check only its selected row, and
 * ChildCategoryAdapter must colour red the row whose name equals the name passed in.
 * ImageGridAdapter counts the paths already in the static list Bimp.drr against
 * ImageGridAdapter.MAX. When the limit is reached it refuses a toggle and posts MSG_TOO_MANY to
 * the handler it was given. Bimp.drr outlives each test, so it is cleared after every test.
 */
package com.cyrodor.chuangyebao.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.album.model.ImageItem;
import com.cyrodor.chuangyebao.info.ChildCategoryInfo;
import com.cyrodor.chuangyebao.view.Bimp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older screens' lists: the checked option, the chosen filter in red, and the picker's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @After
    public void clearPicked() {
        Bimp.drr.clear();
    }

    @Test
    public void onlyTheSelectedOptionIsChecked() {
        OptionListAdapter adapter = new OptionListAdapter(context, Arrays.asList("男", "女"));
        // -1 means that no row is selected until setSelectedPosition is called.
        assertEquals(-1, adapter.getSelectedPosition());
        adapter.setSelectedPosition(1);

        assertFalse(((CheckedTextView) adapter.getView(0, null, parent)).isChecked());
        assertTrue(((CheckedTextView) adapter.getView(1, null, parent)).isChecked());
        // A null list is treated as empty rather than failing.
        assertEquals(0, new StringListAdapter(context, null, 1).getCount());
    }

    @Test
    public void theCurrentChoiceIsShownInRed() {
        ChildCategoryInfo tea = new ChildCategoryInfo();
        tea.setName("奶茶");
        ChildCategoryInfo coffee = new ChildCategoryInfo();
        coffee.setName("咖啡");
        ChildCategoryAdapter adapter = new ChildCategoryAdapter(context, Arrays.asList(tea, coffee), "咖啡");

        TextView first = (TextView) adapter.getView(0, null, parent).findViewById(android.R.id.text1);
        TextView second = (TextView) adapter.getView(1, null, parent).findViewById(android.R.id.text1);
        assertEquals("奶茶", first.getText().toString());
        // Rows whose name differs from the one passed in get dark grey; only "咖啡", which matches
        // it, gets red.
        assertEquals(0xff333333, first.getCurrentTextColor());
        assertEquals(0xffff0000, second.getCurrentTextColor());
    }

    @Test
    public void thePickerStopsAtNinePicturesWithThoseAlreadyChosen() {
        // With MAX - 1 paths already picked, the first toggle takes the last free place and the
        // second toggle is refused.
        for (int i = 0; i < ImageGridAdapter.MAX - 1; i++) {
            Bimp.drr.add("/sdcard/p" + i + ".jpg");
        }
        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = "/sdcard/new" + i + ".jpg";
            images.add(item);
        }
        final List<Integer> messages = new ArrayList<>();
        // Messages are posted to the main looper and are only recorded once idleMainLooper runs
        // below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        };
        final int[] count = {0};
        ImageGridAdapter adapter = new ImageGridAdapter(context, images, handler);
        // The callback receives how many of this adapter's own images are selected: it is 1 here,
        // not MAX, because the paths already in Bimp.drr are not included.
        adapter.setCallback(selected -> count[0] = selected);

        adapter.toggle(0);
        adapter.toggle(1);
        ShadowLooper.idleMainLooper();

        assertTrue(images.get(0).isSelected);
        assertFalse(images.get(1).isSelected);
        assertEquals(1, count[0]);
        // Exactly one MSG_TOO_MANY, posted by the refused second toggle; the accepted toggle posts
        // nothing.
        assertEquals(Arrays.asList(ImageGridAdapter.MSG_TOO_MANY), messages);

        // Toggling a selected image clears it and reports 0, which frees its place again.
        adapter.toggle(0);
        assertFalse(images.get(0).isSelected);
        assertEquals(0, count[0]);
    }
}
