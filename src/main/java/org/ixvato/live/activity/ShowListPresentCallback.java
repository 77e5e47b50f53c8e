/*
 * Shows a member's present list: the adapter gets getPresentlist(), is attached to the list view,
 * and is told to redraw.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.network.ApiCallback;

class ShowListPresentCallback extends ApiCallback<MemberEntity> {

    final ShowListActivity activity;

    ShowListPresentCallback(ShowListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(MemberEntity entity) {
        activity.adapter.setData(entity.getPresentlist());
        activity.listView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
}
