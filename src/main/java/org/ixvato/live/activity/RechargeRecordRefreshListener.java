/*
 * Swipe-to-refresh on the recharge record screen only hides the spinner at once; no data is
 * reloaded.
 */
package org.ixvato.live.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class RechargeRecordRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final RechargeRecordActivity activity;

    RechargeRecordRefreshListener(RechargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshLayout.setRefreshing(false);
    }
}
