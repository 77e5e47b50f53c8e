package org.ixvato.live.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.receiver.LiveInfoSQLiteDataBroadcastReceiver;

class HomeFollowDataReceiver extends LiveInfoSQLiteDataBroadcastReceiver {
    final HomeFollowUI owner;

    HomeFollowDataReceiver(HomeFollowUI owner) {
        this.owner = owner;
    }

    /**
     * Takes only the follow list's own saves: a hot-list reply that lands after the tab switch
     * (relation 0) would fill this page with every live.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("relation", 0) == 2) {
            super.onReceive(context, intent);
        }
    }

    /**
     * Replaces the owner's list and the adapter data. The footer shows only when the list is null
     * or empty.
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
