/*
 * Stores recharge order pages in the activity and pushes the whole accumulated list to the adapter
 * after each reply.
 */
package org.ixvato.live.activity;

import android.content.Context;

import java.util.List;

import org.ixvato.live.model.CoinBuyListinfo;
import org.ixvato.live.network.ApiCallback;

class RechargeRecordCallback extends ApiCallback<List<CoinBuyListinfo>> {

    final RechargeRecordActivity activity;

    RechargeRecordCallback(RechargeRecordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CoinBuyListinfo> model) {
        // With rows loaded, the reply is the page after the last order, so it is appended.
        if (activity.orders != null && model != null) {
            activity.orders.addAll(model);
        } else {
            // Reached when either list is null. The first page becomes the list, and any null
            // reply sets orders to null, so the next reply starts a fresh list.
            activity.orders = model;
        }
        // The adapter always receives the full accumulated list, not only the new page.
        activity.adapter.setCoins(activity.orders);
    }
}
