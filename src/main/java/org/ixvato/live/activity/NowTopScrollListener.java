/*
 * Implements load-on-scroll paging for NowTopContributeActivity. onScrolled stores the last
 * visible position. When scrolling stops on the final adapter item while hasMore is true,
 * loadNextPage is called.
 */
package org.ixvato.live.activity;

import android.support.v7.widget.RecyclerView;

class NowTopScrollListener extends RecyclerView.OnScrollListener {
    final NowTopContributeActivity activity;


    NowTopScrollListener(NowTopContributeActivity nowTopContributeActivity) {
        this.activity = nowTopContributeActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // For example, with 15 items the end is position 14, since 14 + 1 == 15.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && activity.lastVisiblePosition + 1 == activity.adapter.getItemCount()) {
            if (activity.hasMore) {
                activity.loadNextPage();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        activity.lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
    }
}
