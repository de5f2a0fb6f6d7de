/*
 * Builds rows from three list adapters with a Robolectric application context and reads the
 * RowHolder that each getView call leaves as the row's tag. For the message adapter it checks that
 * an unread item gets a bold title, that the check box appears once the item's state is set to 1,
 * and that toggleSelect flips both the item's selection and the box. For the follow-up adapter it
 * checks how the third constructor argument decides whether the viewer's own entry is named as the
 * viewer or by its user name. For the topic card adapter it checks that pinned entries are counted
 * and placed before the posts.
 */
package com.cyrodor.chuangyebao.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrodor.chuangyebao.adapter.holder.MessageItemHolder;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.QuestionCloselyInfo;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Rows of the older lists: unread and selected messages, who spoke in a follow-up, pinned posts first.
 */
@RunWith(RobolectricTestRunner.class)
public class OldListAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Passed as the parent to each getView call so rows inflate against a real ViewGroup; null
     * goes in as the recycled view, so every call here inflates a new row.
     */
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void messageRowsShowUnreadAndTheSelectionInEditState() {
        // This item has no setIs_read call, so it counts as unread, while the next one is marked
        // read with "1".
        MessageItemInfo unread = new MessageItemInfo("新回答", "有人回答了你", "10:00");
        MessageItemInfo read = new MessageItemInfo("系统消息", "欢迎", "09:00");
        read.setIs_read("1");
        MessageItemAdapter adapter = new MessageItemAdapter(context, new ArrayList<>(Arrays.asList(unread, read)));

        RowHolder first = (RowHolder) adapter.getView(0, null, parent).getTag();
        assertTrue(first instanceof MessageItemHolder);
        assertEquals("有人回答了你", first.content.getText().toString());
        assertEquals(Typeface.BOLD, first.title.getTypeface().getStyle());
        assertEquals(View.GONE, first.check.getVisibility());
        RowHolder second = (RowHolder) adapter.getView(1, null, parent).getTag();
        // The read row's typeface may be null, so null is treated as not bold instead of calling
        // isBold on it.
        assertFalse(second.title.getTypeface() != null && second.title.getTypeface().isBold());

        // The row is built again after the state change because the earlier row was drawn while
        // the item was not in edit state.
        unread.setState(1);
        first = (RowHolder) adapter.getView(0, null, parent).getTag();
        assertEquals(View.VISIBLE, first.check.getVisibility());
        // Each toggleSelect flips the selection between 0 and 1 and sets the box to match: 0 to 1
        // here, then back to 0 below.
        adapter.toggleSelect(first, unread);
        assertEquals(1, unread.getIsSelect());
        assertTrue(first.check.isChecked());
        adapter.toggleSelect(first, unread);
        assertEquals(0, unread.getIsSelect());
    }

    @Test
    public void followUpsNameTheViewerOnlyWhenAskerOrAnswerer() {
        QuestionCloselyInfo mine = new QuestionCloselyInfo();
        mine.setAtype("1");
        mine.setIs_mine("1");
        mine.setUser_name("li");
        mine.setContent("追问内容");

        // With 1 as the third argument, an entry marked is_mine is titled with the viewer word;
        // with 3 below, the same entry shows its user name after the same prefix and two spaces.
        RowHolder asAsker = (RowHolder) new QuestionCloselyAdapter(context, Collections.singletonList(mine), 1)
                .getView(0, null, parent).getTag();
        assertEquals("追问  我", asAsker.title.getText().toString());
        RowHolder asOther = (RowHolder) new QuestionCloselyAdapter(context, Collections.singletonList(mine), 3)
                .getView(0, null, parent).getTag();
        assertEquals("追问  li", asOther.title.getText().toString());
    }

    @Test
    public void pinnedPostsComeFirst() {
        TopicDetailCardInfo pinned = new TopicDetailCardInfo();
        pinned.setTitle("公告");
        TopicDetailCardInfo post = new TopicDetailCardInfo();
        post.setTitle("帖子");
        TopicCardAdapter adapter = new TopicCardAdapter(context, 0, Collections.singletonList(post),
                Collections.singletonList(pinned));

        // The count is one post plus one pinned entry, and position 0 holds the pinned one with
        // its title prefixed.
        assertEquals(2, adapter.getCount());
        assertEquals("[置顶] 公告", ((RowHolder) adapter.getView(0, null, parent).getTag()).title.getText().toString());
        assertEquals("帖子", ((RowHolder) adapter.getView(1, null, parent).getTag()).title.getText().toString());
    }
}
