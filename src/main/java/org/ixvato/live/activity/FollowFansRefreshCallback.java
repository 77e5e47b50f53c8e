/*
 * Applies a member page to FollowFansBlackListActivity, with the same paging rules as the other
 * member callbacks. An empty cursor marks a first page. A first page under 8 members disables
 * pull-to-load, and any other non-empty page enables it. The cursor moves to the last member's
 * listflag. onFinished stops the load-more and refresh indicators.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.network.ApiCallback;

class FollowFansRefreshCallback extends ApiCallback<MemberEntity> {
    final FollowFansBlackListActivity activity;
    
    FollowFansRefreshCallback(final FollowFansBlackListActivity activity, final Context context) {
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
        // This is computed before the cursor changes, so it is false for the first page and true
        // for later pages.
        final boolean canLoadMore = !this.activity.cursor.equals("");
        if (result != null && result.getList() != null && result.getList().size() > 0) {
            // For example, a first request (cursor "") that returns 5 members turns loading more
            // off, while one that returns 8 members turns it on.
            if (this.activity.cursor.equals("") && result.getList().size() < 8) {
                this.activity.listView.setPullLoadEnable(false);
            }
            else {
                this.activity.listView.setPullLoadEnable(true);
            }
            this.activity.cursor = result.getList().get(result.getList().size() - 1).getListflag();
        }
        this.activity.adapter.updateMemberList(canLoadMore, result);
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
