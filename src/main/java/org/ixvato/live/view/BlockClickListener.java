package org.ixvato.live.view;

import android.content.Context;
import android.view.View;

import org.ixvato.live.network.LiveApi;

class BlockClickListener implements View.OnClickListener {

    final PullMenuPopup menu;
    final Context context;
    final int index;

    BlockClickListener(PullMenuPopup menu, Context context, int index) {
        this.menu = menu;
        this.context = context;
        this.index = index;
    }

    /**
     * index is sent as a string to the block call, and the menu closes before the reply.
     */
    @Override
    public void onClick(View v) {
        LiveApi.getInstance().addBlackUser(context, String.valueOf(index), new BlockUserCallback(this, context));
        menu.dismiss();
    }
}
