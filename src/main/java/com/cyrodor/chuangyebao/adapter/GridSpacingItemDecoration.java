/*
 * Gives each item of a grid-laid-out RecyclerView its share of the column and row gaps and, when a
 * divider drawable is set, paints it into those gaps. getItemOffsets reserves the space from each
 * item's adapter position, and onDraw fills the same gaps by walking the attached children.
 * includeEdge decides in both paths whether the grid's outer border also gets space and paint.
 */
package com.cyrodor.chuangyebao.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private Drawable divider;
    private boolean includeEdge;

    /**
     * Constructor for a new item decoration object
     *
     * @param spacing1   Spacing between items in px
     * @param includeEdge Whether to include spacing at the edges or not
     */
    public GridSpacingItemDecoration(int spacing1, boolean includeEdge) {
        this.horizontalSpacing = spacing1;
        this.includeEdge = includeEdge;
        verticalSpacing = spacing1;
    }

    /**
     * Takes separate gaps: spacing1 between columns and spacing2 between rows.
     */
    public GridSpacingItemDecoration(int spacing1, int spacing2, boolean includeEdge) {
        this.horizontalSpacing = spacing1;
        this.includeEdge = includeEdge;
        verticalSpacing = spacing2;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            drawColumnDividers(c, parent);
            drawRowDividers(c, parent);
        }
    }

    /**
     * Returns -1 unless the layout manager is a GridLayoutManager, so the column math below
     * expects a grid.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Paints bars of height verticalSpacing under each child, each spanning the child plus the gap
     * to its right; row and column come from the child index i among attached children.
     */
    private void drawColumnDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);
        View child;
        RecyclerView.LayoutParams params;
        int left, right, top, bottom;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();

            left = child.getLeft() - params.leftMargin;
            // Without edges, a row's last child stops at its own right side; the i != 0 test keeps
            // the first child extended when spanCount is 1.
            if (!includeEdge && i != 0 && (i + 1) % spanCount == 0) {
                right = child.getRight() + params.rightMargin;
            } else {
                right = child.getRight() + params.rightMargin + horizontalSpacing;
            }
            top = child.getBottom() + params.bottomMargin;
            bottom = top + verticalSpacing;

            // Index of the first child in the last row: 7 children in 3 columns give 7 - 1 = 6,
            // and 6 children give 6 - 3 = 3.
            int last = (childCount % spanCount == 0) ? childCount - spanCount : childCount - (childCount % spanCount);

            if (includeEdge || i < last) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // With edges the first row also gets a bar above it, widened to the left on the first
            // child to cover the corner.
            if (includeEdge && i < spanCount) {
                top = child.getTop() - params.topMargin - verticalSpacing;
                bottom = child.getTop() - params.topMargin;

                if (i == 0) {
                    left -= horizontalSpacing;
                }

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Paints bars of width horizontalSpacing to the right of each child. Without edges the last
     * column is skipped; with edges the first column also gets a left bar, extended down by
     * verticalSpacing.
     */
    private void drawRowDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);
        View child;
        RecyclerView.LayoutParams params;
        int left, right, top, bottom;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;

            left = child.getRight() + params.rightMargin;
            right = left + horizontalSpacing;
            if (includeEdge || i == 0 || (i + 1) % spanCount != 0) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (includeEdge && i % spanCount == 0) {
                bottom = child.getBottom() + params.bottomMargin + verticalSpacing;
                left = child.getLeft() - params.leftMargin - horizontalSpacing;
                right = child.getLeft() - params.leftMargin;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int spanCount = getSpanCount(parent); // span count
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spacing 30 and 3 columns, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
            // 20, 30, so the inner gaps and both borders are 30 px.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount; // horizontalSpacing - column * ((1f / spanCount) * horizontalSpacing)
            outRect.right = (column + 1) * horizontalSpacing / spanCount; // (column + 1) * ((1f / spanCount) * horizontalSpacing)

            if (position < spanCount) { // top edge
                // The top edge uses verticalSpacing, matching the gaps below each row.
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // For the same numbers, left is 0, 10, 20 and right is 20, 10, 0, so inner gaps stay
            // 30 and borders are 0; integer division can shift a share by a pixel.
            outRect.left = column * horizontalSpacing / spanCount; // column * ((1f / spanCount) * horizontalSpacing)
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount; // horizontalSpacing - (column + 1) * ((1f /    spanCount) * horizontalSpacing)
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }
}
