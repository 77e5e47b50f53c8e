/*
 * Forwards a click on a NowTopContributeActivity row to the shared OnItemClickListener, along with
 * the row holder's current adapter position.
 */
package org.ixvato.live.activity;

import android.view.View;

class NowTopViewClickListener implements View.OnClickListener {
    final NowTopContributeActivity.NowTopContributeAdapter.NowTopContributeViewHolder holder;
    final NowTopContributeActivity.NowTopContributeAdapter adapter;
    final MyIncomeActivity.OnItemClickListener listener;


    NowTopViewClickListener(NowTopContributeActivity.NowTopContributeAdapter.NowTopContributeViewHolder nowTopContributeViewHolder, NowTopContributeActivity.NowTopContributeAdapter nowTopContributeAdapter, MyIncomeActivity.OnItemClickListener onItemClickListener) {
        this.holder = nowTopContributeViewHolder;
        this.adapter = nowTopContributeAdapter;
        this.listener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it reflects any changes since binding. It may be
        // NO_POSITION (-1) while a layout is pending, and it is passed on unchanged.
        listener.onItemClick(v, holder.getAdapterPosition());

    }
}
