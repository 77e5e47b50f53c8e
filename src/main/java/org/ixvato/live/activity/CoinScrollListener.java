/*
 * Scroll listener for the coin list that adds no behaviour. Both overrides only forward to
 * RecyclerView.OnScrollListener, so attaching it changes nothing until code is added here.
 */
package org.ixvato.live.activity;

import android.support.v7.widget.RecyclerView;

class CoinScrollListener extends RecyclerView.OnScrollListener {
    final MyCoinActivity activity;

    CoinScrollListener(MyCoinActivity activity) {
        super();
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
