/*
 * Forwards a click on a contributor row to the activity's OnItemClickListener, turning the row's
 * view holder into its current adapter position.
 */
package org.ixvato.live.activity;

import android.view.View;

/**
 * 列表点击事件
 */
class MyIncomeViewClickListener implements View.OnClickListener {
    final MyIncomeActivity.MyIncomeContributeAdapter.MyIncomeContributeViewHolder holder;
    final MyIncomeActivity.MyIncomeContributeAdapter adapter;
    final MyIncomeActivity.OnItemClickListener listener;


    MyIncomeViewClickListener(MyIncomeActivity.MyIncomeContributeAdapter.MyIncomeContributeViewHolder myIncomeContributeViewHolder, MyIncomeActivity.MyIncomeContributeAdapter myIncomeContributeAdapter, MyIncomeActivity.OnItemClickListener onItemClickListener) {
        this.holder = myIncomeContributeViewHolder;
        this.adapter = myIncomeContributeAdapter;
        this.listener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so rows inserted or removed since binding are taken
        // into account. It can be NO_POSITION (-1) during a pending layout, and the listener
        // receives that value unchanged.
        listener.onItemClick(v, holder.getAdapterPosition());

    }
}
