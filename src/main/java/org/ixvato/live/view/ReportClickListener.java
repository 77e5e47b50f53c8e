package org.ixvato.live.view;

import android.content.Context;
import android.view.View;

import org.ixvato.live.network.LiveApi;

class ReportClickListener implements View.OnClickListener {

    final PullMenuPopup menu;
    final Context context;
    final int index;

    ReportClickListener(PullMenuPopup menu, Context context, int index) {
        this.menu = menu;
        this.context = context;
        this.index = index;
    }

    /**
     * Sends the report for index and closes the menu without waiting for the reply.
     */
    @Override
    public void onClick(View v) {
        LiveApi.getInstance().reportUser(context, index, new ReportCallback(this, context));
        menu.dismiss();
    }
}
