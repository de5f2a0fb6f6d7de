/*
 * Computes RecyclerView item spacing and paints it. getItemOffsets reserves the gaps, and onDraw
 * calls getItemOffsets again for each visible child to fill those same strips with the paint
 * color. Linear lists put one divider before or after each item depending on topOffsets, and use
 * edge() for the outer gaps. Grids split each column gap between neighbours and ignore the edge
 * settings. Setters change state that is read on the next layout or draw pass.
 */
package org.lorsanex.footstone.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线：条目之间留出 divider 像素并画上颜色，方向跟随 LinearLayoutManager；
 * 网格列表在行、列之间留出 divider 像素。首尾边距为 edgeDivider（默认等于 divider），
 * 由 includeStartEdge / includeEndEdge 决定是否留出。
 */
public class BaseRecyclerDivider extends RecyclerView.ItemDecoration {
    private int divider = 1;
    /**
     * A negative value means there is no separate edge size, so edge() falls back to divider.
     */
    private int edgeDivider = -1;
    private boolean includeStartEdge;
    private boolean includeEndEdge;
    private boolean topOffsets;
    private final Paint paint = new Paint();

    public BaseRecyclerDivider() {
        this(false, 1, 0xffe5e5e5);
    }

    public BaseRecyclerDivider(boolean includeEdge, int divider) {
        // Color 0 makes onDraw skip painting, so this constructor only reserves space.
        this(includeEdge, divider, 0);
    }

    public BaseRecyclerDivider(boolean includeEdge, int divider, int color) {
        this.includeStartEdge = includeEdge;
        this.includeEndEdge = includeEdge;
        this.divider = divider;
        paint.setColor(color);
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public void setEdgeDivider(int edgeDivider) {
        this.edgeDivider = edgeDivider;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setIncludeStartEdge(boolean includeStartEdge) {
        this.includeStartEdge = includeStartEdge;
    }

    public void setIncludeEndEdge(boolean includeEndEdge) {
        this.includeEndEdge = includeEndEdge;
    }

    /**
     * true：间隔留在每个条目上方（左侧），第一个条目也留；false：留在条目下方（右侧），最后一个不留
     */
    public void setTopOffsets(boolean topOffsets) {
        this.topOffsets = topOffsets;
    }

    private int edge() {
        return edgeDivider >= 0 ? edgeDivider : divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Views being removed or not yet bound have no adapter position, so they get no offsets.
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) lm).getSpanCount();
            // The column comes from position % span, so every item is treated as one span wide.
            int column = position % span;
            // Each column gives up a share of the gap so every column loses the same width and
            // neighbouring shares add up to divider. With span 3 and divider 9, the columns get
            // left/right 0/6, 3/3 and 6/0, and each gap is 6 + 3 = 9.
            outRect.left = column * divider / span;
            outRect.right = divider - (column + 1) * divider / span;
            // Every row but the first gets a top gap; grids get no bottom gap or edge gaps.
            if (position >= span) outRect.top = divider;
            return;
        }
        int before, after;
        if (topOffsets) {
            // In top mode each item gets a leading divider. Only the first item uses edge()
            // instead, and only when the start edge is on; only the last item can get a trailing
            // edge().
            before = position == 0 && includeStartEdge ? edge() : divider;
            after = position == count - 1 && includeEndEdge ? edge() : 0;
        } else {
            before = position == 0 && includeStartEdge ? edge() : 0;
            // In bottom mode the gap trails each item, and the last item trails edge() or nothing.
            // For example, 3 items with divider 2, edgeDivider 5 and both edges on get
            // before/after 5/2, 0/2 and 0/5.
            after = position == count - 1 ? (includeEndEdge ? edge() : 0) : divider;
        }
        // Only a horizontal LinearLayoutManager takes the gaps on left/right; any other manager
        // gets them on top/bottom.
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Grids only get spacing, never painted strips.
        if (paint.getColor() == 0 || parent.getLayoutManager() instanceof GridLayoutManager) return;
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            offsets.setEmpty();
            // Offsets are recomputed rather than stored, so the painted strips match what was
            // reserved: a leading strip just outside the child's top or left, and a trailing strip
            // after its bottom or right.
            getItemOffsets(offsets, child, parent, state);
            if (horizontal) {
                c.drawRect(child.getLeft() - offsets.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getTop() - offsets.top, child.getRight(), child.getTop(), paint);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + offsets.bottom, paint);
            }
        }
    }
}
