/*
 * Applies a page of members to FollowFansBlackListActivity and moves its paging cursor forward. An
 * empty cursor marks the first page. A first page of fewer than 8 members turns pull-to-load off,
 * and any other non-empty page turns it on. The cursor becomes the listflag of the last member,
 * and the adapter gets the result together with whether earlier pages came before it. onFinished
 * stops both list indicators.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.network.ApiCallback;

class FollowFansLoadCallback extends ApiCallback<MemberEntity> {
    final FollowFansBlackListActivity activity;
    
    FollowFansLoadCallback(final FollowFansBlackListActivity activity, final Context context) {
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
    public void onSuccess(final MemberEntity result) {
        final boolean canLoadMore = !this.activity.cursor.equals("");
        if (result != null && result.getList() != null && result.getList().size() > 0) {
            if (this.activity.cursor.equals("") && result.getList().size() < 8) {
                this.activity.listView.setPullLoadEnable(false);
            }
            else {
                this.activity.listView.setPullLoadEnable(true);
            }
            // The last item's listflag is the cursor for the next request. A null or empty page
            // leaves the cursor unchanged but is still passed to the adapter.
            this.activity.cursor = result.getList().get(result.getList().size() - 1).getListflag();
        }
        this.activity.adapter.updateMemberList(canLoadMore, result);
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
