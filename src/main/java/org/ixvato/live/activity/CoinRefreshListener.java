/*
 * Pull-to-refresh handler for the coin screen. It refetches the current user's info, and
 * VerifyUserCallback then updates the coin count and stops the spinner.
 */
package org.ixvato.live.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.network.LiveApi;

class CoinRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MyCoinActivity activity;

    CoinRefreshListener(MyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Needs a logged-in user, because getCurrentUser() is dereferenced directly for the uid.
        LiveApi.getInstance().fetchUserInfo(activity, MyApplication.getInstance().getCurrentUser().getUid(),
                new VerifyUserCallback(this, activity));
    }
}
