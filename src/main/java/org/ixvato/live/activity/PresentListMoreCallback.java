/*
 * Appends the next page of presents to MemberInfoActivity's income list and rebinds the adapter.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.network.ApiCallback;

class PresentListMoreCallback extends ApiCallback<MemberEntity> {
    final MemberInfoActivity activity;

    PresentListMoreCallback(MemberInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(MemberEntity result) {
        if (result != null) {
            for (MemberInfo info : result.getPresentlist()) {
                activity.incomeList.add(info);
            }
            //不足一页，即无更多页加载
            if (result.getPresentlist().size() < 10) {
                activity.hasMorePages[0] = false;
                activity.listView.setPullLoadEnable(activity.hasMorePages[0]);
            }
        }
        // Runs even when the result is null, so the load-more spinner always stops.
        activity.listView.stopLoadMore();//停止加载更多
        activity.adapter.setData(activity.incomeList);
        activity.adapter.notifyDataSetChanged();

    }
}
