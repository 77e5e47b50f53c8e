/*
 * Adds a fixed gap to the right of every RecyclerView item, the last one included, and nothing on
 * the other sides. The gap is given in pixels or read from a dimension resource.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacingWidth = 0;
    public SpacingItemDecoration(int spacing) {
        this.spacingWidth = spacing;
    }

    public SpacingItemDecoration(Context context, int dimenResId) {
        // getDimensionPixelSize turns the dimension resource into a whole number of pixels.
        this(context.getResources().getDimensionPixelSize(dimenResId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, this.spacingWidth, 0);
    }
}
