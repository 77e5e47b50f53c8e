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
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
