/*
 * Runs after the user confirms an unfollow in the search list. It sends removeFollow for the
 * chosen user and hands the reply to UnfollowCallback, which reaches the adapter through this
 * action.
 */
package org.ixvato.live.adapter;

import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.ConfirmDialog;

/**
 * Confirm handler that unfollows a user from the search list.
 */
class UnfollowAction implements ConfirmDialog.ConfirmListener {
    final SearchFriendsAdapter host;

    UnfollowAction(SearchFriendsAdapter adapter) {
        this.host = adapter;
    }

    @Override
    public void onConfirm(Object... args) {
        // args[0] must be a TutuUsers. Null or empty args do nothing.
        if (args != null && args.length >= 1) {
            // A first argument that is not a TutuUsers throws ClassCastException; any extra
            // arguments are ignored.
            TutuUsers user = (TutuUsers) args[0];
            LiveApi.getInstance().removeFollow(host.context, user.getUid(), new UnfollowCallback(this, host.context, user));
        }
    }

    /**
     * Cancelling sends no request and leaves the list unchanged.
     */
    @Override
    public void onCancel() {

    }
}
