/*
 * Before the normal click handling, the clicked row's expandable item is toggled and every other
 * visible row's item is hidden. findItem accepts a row that is itself an ExpandableLayoutItem, or
 * a row that holds one tagged with the class name.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 每一行是 ExpandableLayoutItem 的列表：点一行展开它并收起先前展开的那行，再点收起。
 */
public class ExpandableLayoutListView extends ListView {
	public ExpandableLayoutListView(Context context) {
		super(context);
	}

	public ExpandableLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		for (int index = 0; index < getChildCount(); ++index) {
			// ListView children hold only visible rows, so the adapter position is turned into a
			// child index. For example, position 12 with first visible 10 is child 2.
			if (index != (position - getFirstVisiblePosition())) {
				ExpandableLayoutItem item = findItem(getChildAt(index));
				if (item != null) {
					item.hide();
				}
			}
		}
		// If the clicked row is off screen, getChildAt gives null, findItem returns null, and
		// nothing is toggled.
		ExpandableLayoutItem expandableLayout = findItem(getChildAt(position - getFirstVisiblePosition()));
		if (expandableLayout != null) {
			if (expandableLayout.isOpened()) {
				expandableLayout.hide();
			} else {
				expandableLayout.show();
			}
		}
		// The item click listener is still notified after the toggle.
		return super.performItemClick(view, position, id);
	}

	/** 行本身或其中标着 ExpandableLayoutItem 的子视图 */
	private ExpandableLayoutItem findItem(View row) {
		if (row instanceof ExpandableLayoutItem) {
			return (ExpandableLayoutItem) row;
		}
		if (row == null) {
			return null;
		}
		// The tag must be the full class name string, or the item is not found.
		View item = row.findViewWithTag(ExpandableLayoutItem.class.getName());
		return item instanceof ExpandableLayoutItem ? (ExpandableLayoutItem) item : null;
	}
}
