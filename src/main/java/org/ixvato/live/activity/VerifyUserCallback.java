/*
 * Reply to the coin screen's refresh. It stores the fetched user, redraws the coin count and
 * always ends the refresh.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.network.ApiCallback;

class VerifyUserCallback extends ApiCallback<VerifyEntity> {
    final CoinRefreshListener parent;

    VerifyUserCallback(CoinRefreshListener parent, Context context) {
        super(context);
        this.parent = parent;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // Runs whatever the outcome, so the swipe spinner never stays on.
        parent.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(VerifyEntity entity) {
        if (entity != null) {
            TutuUsers user = entity.getUserinfo();
            // The coin count is redrawn from the new global user, so it is set first.
            MyApplication.getInstance().setUserInfo(user);
            parent.activity.updateCoinNum();
        }
    }
}
