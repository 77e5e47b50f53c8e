/*
 * Completes a follow request started from MemberListAdapter.onClick through addFollow. The
 * relation the server returns is written into the member at the index captured when the request
 * began, the list redraws, and syncSysInfo(1) runs.
 */
package org.ixvato.live.adapter;

import android.content.Context;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.network.ApiCallback;

class FollowRelationCallback extends ApiCallback<Integer> {

    final MemberListAdapter adapter;
    final int position;

    FollowRelationCallback(MemberListAdapter memberListAdapter, Context context, int position) {
        super(context);
        adapter = memberListAdapter;
        this.position = position;
    }

    @Override
    public void onSuccess(Integer relation) {
        adapter.getMember(position).getUserinfo().setRelation(relation);
        adapter.notifyDataSetChanged();
        MyApplication.getInstance().syncSysInfo(1);
    }
}
