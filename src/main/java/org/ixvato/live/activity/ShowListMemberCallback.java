package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.network.ApiCallback;

class ShowListMemberCallback extends ApiCallback<MemberEntity> {

    final ShowListActivity activity;

    ShowListMemberCallback(ShowListActivity activity, Context context) {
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
