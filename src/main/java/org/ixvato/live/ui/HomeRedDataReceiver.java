package org.ixvato.live.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.receiver.LiveInfoSQLiteDataBroadcastReceiver;

class HomeRedDataReceiver extends LiveInfoSQLiteDataBroadcastReceiver {
    final HomeRedUI owner;

    HomeRedDataReceiver(HomeRedUI owner) {
        this.owner = owner;
    }

    /**
     * Takes only the hot list's own saves: a follow-list reply that lands after the tab switch
     * (relation 2) would leave only the followed lives on this page.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("relation", 0) == 0) {
            super.onReceive(context, intent);
        }
    }

    /**
     * Replaces the owner's list and the adapter data. The footer shows only for a null or empty
     * list.
     */
    @Override
    public void onLiveInfoLoaded(List<LiveHomeListInfoModle> list) {
        owner.infoList = list;
        owner.adapter.setData(owner.infoList);
        if (owner.infoList != null && owner.infoList.size() > 0) {
            owner.footView.setVisibility(View.GONE);
        } else {
            owner.footView.setVisibility(View.VISIBLE);
        }
    }
}
