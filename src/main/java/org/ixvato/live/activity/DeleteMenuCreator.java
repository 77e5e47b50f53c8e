/*
 * Builds the swipe menu for conversation rows: one opaque red item, 80 dp wide, titled with
 * R.string.delete in 18-size white text. ConversationDeleteListener acts on clicks on it.
 */
package org.ixvato.live.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.ixvato.live.R;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import utils.DensityUtil;

class DeleteMenuCreator implements SwipeMenuCreator {
    final MessageListActivity activity;

    DeleteMenuCreator(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x0, 0x0)));//红色
        // DensityUtil converts the 80 dp width to pixels for the current screen.
        deleteItem.setWidth(DensityUtil.getInstance(activity).dp2px(80.0F));
        deleteItem.setTitle(activity.getResources().getString(R.string.delete));
        deleteItem.setTitleSize(18);
        // ARGB value: full alpha with white colour channels.
        deleteItem.setTitleColor(0xffffffff);
        menu.addMenuItem(deleteItem);
    }
}
