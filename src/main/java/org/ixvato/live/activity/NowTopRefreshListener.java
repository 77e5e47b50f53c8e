/*
 * Turns a pull-to-refresh on NowTopContributeActivity into a call to loadFirstPage, leaving the
 * spinner running.
 */
package org.ixvato.live.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class NowTopRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NowTopContributeActivity activity;


    NowTopRefreshListener(NowTopContributeActivity nowTopContributeActivity) {
        this.activity = nowTopContributeActivity;
    }

    @Override
    public void onRefresh() {

        activity.loadFirstPage();
    }


}
