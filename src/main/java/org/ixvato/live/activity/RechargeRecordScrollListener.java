/*
 * Requests the next page of recharge orders when scrolling stops with the last row on screen.
 */
package org.ixvato.live.activity;

import android.support.v7.widget.RecyclerView;

class RechargeRecordScrollListener extends RecyclerView.OnScrollListener {

    final RechargeRecordActivity activity;

    RechargeRecordScrollListener(RechargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 停在最后一条时加载下一页（从最后一个订单号之后）
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && activity.layoutManager.findLastVisibleItemPosition() + 1 == activity.adapter.getItemCount()) {
            // For example, with 20 rows and a last visible position of 19, 19 + 1 == 20, so
            // loadOrders runs.
            activity.loadOrders();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
