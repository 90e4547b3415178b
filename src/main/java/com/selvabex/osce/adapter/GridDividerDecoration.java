/*
 * Spaces items in a RecyclerView grid. getItemOffsets reserves a right gap of horizontalSpacing
 * and a bottom gap of verticalSpacing, leaving out one of them for last-row or last-column items.
 * onDraw paints a strip below and a strip to the right of each child into those gaps, using one
 * ColorDrawable built from R.color.transparent. The row and column tests read the span count and
 * layout manager type at offset time.
 */
package com.selvabex.osce.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.selvabex.osce.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration{

    /**
     * One drawable is re-bounded and drawn for every strip, so its colour applies to all gaps.
     */
    private Drawable divider;
    //分割线的高度
    private int verticalSpacing;
    private int horizontalSpacing;

    /**
     * The horizontal gap comes first and the vertical gap second, and they are stored in fields of
     * the opposite orientation names.
     */
    public GridDividerDecoration(Context context, int horizontalSpacing, int vertical) {
        divider = new ColorDrawable(context.getResources().getColor(R.color.transparent));//item之间分割色彩
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = vertical;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Returns -1 for any manager that is not a grid or staggered grid. Neither isLastRow nor
     * isLastColumn matches such managers, so they return false before using it, and every item
     * gets both gaps.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    //绘制横向item分割线
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + horizontalSpacing;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + verticalSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    //绘制竖向item分割线
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin ;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + horizontalSpacing;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    /**
     * For a horizontal staggered grid, spanCount counts rows, so the last column is the last
     * group, full or not. Example: 10 items and 3 spans give 10 - 1 = 9, so only position 9
     * qualifies, and 9 items give 9 - 3 = 6, so positions 6 to 8 qualify.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For GridLayoutManager, this treats the last group of items as the last row, ignoring
     * orientation and span sizes. For example, 7 items in 2 spans give 7 - 1 = 6, so only position
     * 6 qualifies. 8 items in 4 spans give 8 - 4 = 4, so positions 4 to 7 qualify.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount) {// 如果是最后一行，则不需要绘制底部
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount) {// 如果是最后一行，则不需要绘制底部
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isLastRow is tested first, so an item in both the last row and the last column still gets a
     * right gap of horizontalSpacing. No left or top offset is ever set, so the first row and
     * column sit flush with the edges.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();

        if (isLastRow(parent, itemPosition, spanCount, childCount)) {// 如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, horizontalSpacing, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {// 如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, verticalSpacing);
        } else {
            outRect.set(0, 0, horizontalSpacing, verticalSpacing);// 其他情况只绘制右边和下边
        }
    }

}
