/*
 * Builds the swipe menu for each stranger conversation row: a single red delete item 80dp wide,
 * with white title text at size 18. StrangerDeleteListener reacts to the row only, so this one
 * item is the only action.
 */
package org.ixvato.live.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import org.ixvato.live.R;
import utils.DensityUtil;

class StrangerSwipeMenuCreator implements SwipeMenuCreator {

    final StrangerMessageActivity activity;

    StrangerSwipeMenuCreator(StrangerMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(activity.getApplicationContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
        // dipToPx converts 80dp into pixels for the screen's density.
        openItem.setWidth(DensityUtil.getInstance(activity).dipToPx(80.0F));
        openItem.setTitle(activity.getResources().getString(R.string.delete));
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }
}
