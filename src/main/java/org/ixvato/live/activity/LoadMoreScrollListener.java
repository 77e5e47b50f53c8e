/*
 * Reloads the room's user list when scrolling stops. The reload is delayed, and uses a cursor only
 * when the list is not at its start.
 */
package org.ixvato.live.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.ixvato.live.model.LiveRoomMember;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final LiveBaseActivity activity;

    LoadMoreScrollListener(LiveBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Each state change, even the start of a drag, cancels the pending refresh and clears the
        // cursor.
        if (activity.refreshFuture != null) {
            activity.refreshFuture.cancel(true);
        }

        activity.startFlag = null;
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int delay = 5;
        // Requires a LinearLayoutManager, or the cast throws.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        // Example: with first visible 0 the cursor stays null and the delay is 5. With first
        // visible 3 and last 8, user 8's listflag becomes the cursor and the delay is 10.
        if (firstVisibleItemPosition > 0) {
            LiveRoomMember.LiveRoomUser user = activity.newUserAdapter.getUsers().get(lastVisibleItemPosition);
            activity.startFlag = user.getListflag();
            delay = 10;
        }
        activity.scheduleRefresh(delay);

    }
}
