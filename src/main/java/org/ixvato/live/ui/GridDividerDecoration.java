/*
 * Draws a divider drawable as grid lines between RecyclerView items laid out by a
 * GridLayoutManager or a StaggeredGridLayoutManager. getItemOffsets reserves room to the right of
 * and below each item, leaving it out for items that the edge checks place in the last column or
 * the last row. onDraw paints one strip under each attached child and one strip to its right. Span
 * count and total item count feed both edge checks; with any other layout manager both checks
 * return false, so every item gets both offsets.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import org.ixvato.live.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public GridDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The divider's intrinsic width and height set the thickness of every reserved offset and
        // every drawn strip.
        divider = ContextCompat.getDrawable(context, R.drawable.divider_present);
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isRightEdge(RecyclerView parent, int childPosition, int spanCount, int childCount) {
        // Shifts to a 1-based position so a multiple of spanCount marks the last column. With 3
        // spans, index 2 gives 3 % 3 == 0 and is the right edge; index 4 gives 5 % 3 == 2 and is
        // not.
        childPosition = childPosition + 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (childPosition % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (childPosition % spanCount == 0) // 如果是最后一列，则不需要绘制右边

                    return true;
            } else {
                // In a horizontal staggered grid the spans are rows, so the right edge is the
                // last, possibly partial, group. With 10 items and 3 spans the count rounds down
                // to 9, and only 1-based position 10 (index 9) lies past it.
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (childPosition > childCount)
                    return true;
            }
        }
        return false;
    }

    private boolean isBottomEdge(RecyclerView parent, int childPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // True in the row of the last item. For example, 9 items with 3 spans makes positions
            // 6, 7 and 8 the bottom row, and 10 items makes position 9 alone.
            if (childPosition / spanCount == (childCount - 1) / spanCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (childPosition / spanCount == (childCount - 1) / spanCount) {
                    return true;
                }
            } else {
                // With horizontal staggering the spans run down each column, so the bottom edge is
                // every spanCount-th item: indexes 2, 5 and 8 with 3 spans.
                if ((childPosition + 1) % spanCount == 0)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // 绘制水平方向
        drawHorizontal(c, parent);
        // 绘制垂直方向
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, int childPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);

        // Uses the adapter's total item count, not the attached children, so the last row is
        // judged over the whole data set; an adapter must be set.
        int childCount = parent.getAdapter().getItemCount();
        // There are four outcomes: the corner item gets no offset, other bottom-row items get only
        // a right gap, other last-column items get only a bottom gap, and all others get both.
        // With 3 spans and 7 items, index 6 is in the bottom row and 7 is not a multiple of 3, so
        // it gets only the right gap. Index 5 is not in the bottom row but is in the last column,
        // so it gets only the bottom gap.
        if (isBottomEdge(parent, childPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            // 如果是最后一列，则不需要绘制右边
            if (isRightEdge(parent, childPosition, spanCount, childCount)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }

        } else if (isRightEdge(parent, childPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());

        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());

        }
    }


    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Reaches past the child's right side by the divider width so the horizontal strip
            // also fills the corner where it meets the vertical strip.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Starts at the outer edge of the child's right margin, inside the right gap that
            // getItemOffsets reserved.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
