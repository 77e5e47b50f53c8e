/*
 * Stores the relation from an unfollow reply on the affected user and redraws the search list
 * through the action's host adapter.
 */
package org.ixvato.live.adapter;

import android.content.Context;

import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

/**
 * Result of an unfollow request.
 */
class UnfollowCallback extends ApiCallback<Integer> {
    final UnfollowAction parent;
    final TutuUsers user;

    UnfollowCallback(UnfollowAction action, Context context, TutuUsers user) {
        super(context);
        this.parent = action;
        this.user = user;
    }

    @Override
    public void onSuccess(Integer response) {
        // Only 0 and 1 are stored as the relation; other responses leave the user and list
        // unchanged.
        if (response == 0 || response == 1) {
            user.setRelation(response);
            // Unlike DialogUnfollowCallback, this path neither lowers the follow count nor sends a
            // broadcast.
            parent.host.notifyDataSetChanged();
        }
    }
}
