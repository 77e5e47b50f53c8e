/*
 * Receives one page of blacklisted users for FollowFansBlackListActivity. An empty activity cursor
 * marks the first page. A first page with fewer than 8 entries turns pull-to-load off, and any
 * other non-empty page turns it on. The cursor then moves to the listflag of the last returned
 * user, and the adapter gets the result. When the request ends, onFinished stops the list's
 * load-more and refresh indicators.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.network.ApiCallback;

class FollowFansBlackListCallback extends ApiCallback<BlackUserList> {
    final FollowFansBlackListActivity activity;
    
    FollowFansBlackListCallback(final FollowFansBlackListActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onFinished() {
        super.onFinished();
        this.activity.listView.stopLoadMore();
        this.activity.listView.stopRefresh();
    }
    
    @Override
    public void onSuccess(final BlackUserList result) {
        // This is read before the cursor is replaced, so it says whether this page follows an
        // earlier one. The cursor must not be null here.
        final boolean canLoadMore = !this.activity.cursor.equals("");
        if (result != null && result.getBlackuserlist() != null && result.getBlackuserlist().size() > 0) {
            if (this.activity.cursor.equals("") && result.getBlackuserlist().size() < 8) {
                this.activity.listView.setPullLoadEnable(false);
            }
            else {
                this.activity.listView.setPullLoadEnable(true);
            }
            this.activity.cursor = result.getBlackuserlist().get(result.getBlackuserlist().size() - 1).getListflag();
        }
        this.activity.adapter.updateBlackList(canLoadMore, result, true);
    }
}
