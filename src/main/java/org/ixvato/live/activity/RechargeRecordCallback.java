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
        activity.orders = model;
        activity.adapter.setData(activity.orders);
    }
}
