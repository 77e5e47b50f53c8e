/*
 * Answers a pull-to-refresh gesture by asking the owning Home_SZ to reload its user info through
 * loadUserInfo.
 */
package org.ixvato.live.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final Home_SZ owner;

    HomeRefreshListener(Home_SZ owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadUserInfo();
    }
}
