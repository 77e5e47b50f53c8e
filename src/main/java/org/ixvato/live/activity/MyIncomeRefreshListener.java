/*
 * Answers a pull-to-refresh on MyIncomeActivity by stopping the spinner at once, without reloading
 * any data.
 */
package org.ixvato.live.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class MyIncomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MyIncomeActivity activity;


    MyIncomeRefreshListener(MyIncomeActivity myIncomeActivity) {
        this.activity = myIncomeActivity;
    }

    @Override
    public void onRefresh() {
        activity.refreshLayout.setRefreshing(false);

    }
}
