/*
 * Applies a LiveRoomMember response to a LiveBaseActivity. It saves the result as liveMember,
 * shows the total viewer count and the income bean number, and fills newUserAdapter's user list.
 * It then scrolls the user list to the top and passes the anchor's info to updateAnchorInfo.
 * Volley errors are swallowed by the empty onErrorResponse.
 */
package org.ixvato.live.activity;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import org.ixvato.live.model.LiveRoomMember;
import org.ixvato.live.network.ApiCallback;

class LiveBaseMemberCallback extends ApiCallback<LiveRoomMember> {
    final LiveBaseActivity activity;
    
    LiveBaseMemberCallback(final LiveBaseActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onFinished() {
        super.onFinished();
        // Cleared after every request, so the next one replaces the list unless startFlag is set
        // again.
        this.activity.startFlag = null;
    }
    
    @Override
    public void onErrorResponse(final VolleyError error) {
    }
    
    @Override
    public void onSuccess(final LiveRoomMember result) {
        if (result != null) {
            this.activity.liveMember = result;
            final int count = result.getTotal();
            this.activity.viewCountView.setText(count + "人");
            this.activity.beanNumView.setText("" + result.getIncomebeannum());
            final List<LiveRoomMember.LiveRoomUser> users = this.activity.newUserAdapter.getUsers();
            // A null startFlag means a fresh list; otherwise this page is appended.
            if (this.activity.startFlag == null) {
                users.clear();
            }
            // A page's list is added only when the total is positive. With a total of 0 the
            // returned list is not read, so a fresh request leaves the users list empty.
            if (count > 0) {
                users.addAll(result.getList());
            }
            this.activity.newUserAdapter.notifyDataSetChanged();
            if (users.size() > 0) {
                // After each update with at least one user, the list is scrolled back to position
                // 0 so its head is visible.
                this.activity.userListView.scrollToPosition(0);
            }
            this.activity.updateAnchorInfo(result.getLiveroomuserinfo());
        }
    }
}
