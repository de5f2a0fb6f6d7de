/*
 * Builds a grid of plain TextView cells for ProjectCategoryInfo and toggles selection on click.
 * The selection lives in the Set passed in, which the adapter changes directly and also returns
 * from getSelectedIds. The caller therefore sees every toggle in its own set. Each bind checks
 * membership by category id to set the selected flag and the orange or grey text color.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;

import java.util.List;
import java.util.Set;

/**
 * 兴趣行业的格子：点一下选中或取消，选中的行业 id 放在 selectedIds 里
 */
public class CategoryAdapter extends BaseAdapter {
    private static final int COLOR_SELECTED = Color.parseColor("#FF6600");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Context context;
    private final List<ProjectCategoryInfo> categories;
    /**
     * Held by reference rather than copied, and must be mutable because clicks add and remove ids.
     */
    private final Set<String> selectedIds;

    public CategoryAdapter(Context context, List<ProjectCategoryInfo> categories, Set<String> selectedIds) {
        this.context = context;
        this.categories = categories;
        this.selectedIds = selectedIds;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getCount() {
        // A null category list counts as empty, though getItem still needs a non-null list.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public ProjectCategoryInfo getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in cell is reused as it is; only newly created cells get centering and padding.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // 10dp converted to pixels, e.g. at density 3.0 this gives 30 px on every side.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        final ProjectCategoryInfo info = getItem(position);
        textView.setText(info.getName());
        bindState(textView, selectedIds.contains(info.getCategoryid()));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = info.getCategoryid();
                // remove returns false when the id was absent, so one call both deselects a chosen
                // id and tells when to add it; clicking an unselected id adds it, and clicking
                // again removes it.
                if (!selectedIds.remove(id)) {
                    selectedIds.add(id);
                }
                // Only the clicked view is restyled; no other cell's state changes, so the list is
                // not refreshed.
                bindState((TextView) v, selectedIds.contains(id));
            }
        });
        return textView;
    }

    private static void bindState(TextView textView, boolean selected) {
        textView.setSelected(selected);
        textView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
