/*
 * Implements load-on-scroll paging for MyIncomeActivity. onScrolled stores the last visible
 * adapter position in the activity. When scrolling comes to rest with that position on the final
 * item and hasMore is still true, another page is requested. The present callback clears hasMore
 * once a page comes back empty, which ends the paging.
 */
package org.ixvato.live.activity;

import android.support.v7.widget.RecyclerView;

class MyIncomeScrollListener extends RecyclerView.OnScrollListener {
    final MyIncomeActivity activity;


    MyIncomeScrollListener(MyIncomeActivity myIncomeActivity) {
        this.activity = myIncomeActivity;
    }

    /**
     * Callback method to be invoked when the RecyclerView's scroll state changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
     *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // For example, with 20 items a stored position of 19 gives 19 + 1 == 20, so the end is
        // reached. The check uses whatever value the latest onScrolled stored.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && activity.lastVisiblePosition + 1 == activity.adapter.getItemCount()) {
            // 在最后一个位置
            if (activity.hasMore) {
                activity.loadContributors();

            }
        }
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
     * called after the scroll has completed.
     * <p>
     * This callback will also be called if visible item range changes after a layout
     * calculation. In that case, dx and dy will be 0.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The position is kept in the activity so the idle-state check compares against the most
        // recent scroll or layout pass. If nothing is laid out, the layout manager returns
        // NO_POSITION (-1).
        activity.lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
    }
}
