package org.ixvato.live.view;

import android.content.Context;
import android.view.View;

import org.ixvato.live.network.LiveApi;

class BlockClickListener implements View.OnClickListener {

    final PullMenuPopup menu;
    final Context context;
    final int uid;

    BlockClickListener(PullMenuPopup menu, Context context, int uid) {
        this.menu = menu;
        this.context = context;
        this.uid = uid;
    }

    /**
     * uid is sent as a string to the block call, and the menu closes before the reply.
     */
    @Override
    public void onClick(View v) {
        LiveApi.getInstance().addBlackUser(context, String.valueOf(uid), new BlockUserCallback(this, context));
        menu.dismiss();
    }
}
