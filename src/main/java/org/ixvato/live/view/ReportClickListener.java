package org.ixvato.live.view;

import android.content.Context;
import android.view.View;

import org.ixvato.live.network.LiveApi;

class ReportClickListener implements View.OnClickListener {

    final PullMenuPopup menu;
    final Context context;
    final int uid;

    ReportClickListener(PullMenuPopup menu, Context context, int uid) {
        this.menu = menu;
        this.context = context;
        this.uid = uid;
    }

    /**
     * Sends the report for uid and closes the menu without waiting for the reply.
     */
    @Override
    public void onClick(View v) {
        LiveApi.getInstance().reportUser(context, uid, new ReportCallback(this, context));
        menu.dismiss();
    }
}
