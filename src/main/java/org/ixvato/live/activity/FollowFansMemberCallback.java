/*
 * Callback for a member request from FollowFansBlackListActivity. A successful result is not
 * applied to anything, and failures pass through to ApiCallback's handling unchanged.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.network.ApiCallback;

class FollowFansMemberCallback extends ApiCallback<MemberEntity> {
    final FollowFansBlackListActivity activity;
    
    FollowFansMemberCallback(final FollowFansBlackListActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(final MemberEntity result) {
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
