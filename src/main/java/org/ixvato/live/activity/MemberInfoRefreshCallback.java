/*
 * Pull-to-refresh reply for the member screen. Only the user header is rebound; the present list
 * is left unchanged.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class MemberInfoRefreshCallback extends ApiCallback<MemberEntity> {
    final MemberListRefreshListener parent;

    MemberInfoRefreshCallback(MemberListRefreshListener parent, Context context) {
        super(context);
        this.parent = parent;
    }

    @Override
    public void onSuccess(MemberEntity result) {
        TutuUsers user = result.getUserinfo();
        if (user != null) {
            // A null userinfo leaves the previous user and relation in place.
            parent.activity.user = user;
            parent.activity.relation = parent.activity.user.getRelation();
            parent.activity.bindUser(user);
        }
    }

    /**
     * Runs after a success and after a refusal, so the spinner stops either way.
     */
    @Override
    public void onFinished() {
        super.onFinished();
        // Closes the spinner started by MemberListRefreshListener.onRefresh.
        parent.activity.listView.stopRefresh();
    }
}
