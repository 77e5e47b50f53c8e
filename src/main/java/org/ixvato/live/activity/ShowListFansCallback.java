/*
 * Shows a member's fans in ShowListActivity by giving the whole result to the adapter and
 * attaching it to listView again, so each reply replaces the previous rows instead of adding to
 * them.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.network.ApiCallback;

class ShowListFansCallback extends ApiCallback<MemberEntity> {

    final ShowListActivity activity;

    ShowListFansCallback(ShowListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(MemberEntity entity) {
        activity.adapter.setData(entity.getList());
        activity.listView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
}
