/*
 * Loads a member's profile and present list into MemberInfoActivity. It binds the user, sets up
 * the list, and turns off load-more when the first page is short.
 */
package org.ixvato.live.activity;

import android.content.Context;

import java.util.ArrayList;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class MemberInfoLoadCallback extends ApiCallback<MemberEntity> {
    final MemberInfoActivity activity;

    MemberInfoLoadCallback(MemberInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(MemberEntity result) {
        TutuUsers user = result.getUserinfo();
        if (user != null) {
            activity.user = user;
            activity.relation = activity.user.getRelation();
            activity.bindUser(user);
        }
        activity.incomeList = result.getPresentlist();
        // Status -2 adds the empty footer, disables load-more and drops dividers. The getParent()
        // check keeps the footer from being added twice.
        if (user != null && user.getStatus() == -2) {
            if (activity.emptyView.getParent() == null) {
                activity.listView.addFooterView(activity.emptyView);
            }
            activity.listView.setPullLoadEnable(false);
            activity.listView.setDivider(null);
        }
        // A missing list becomes empty, so the size check and the adapter never see null.
        if (activity.incomeList == null) {
            activity.incomeList = new ArrayList<>();
        }
        //不足一页，即无更多页加载
        if (activity.incomeList.size() < 10) {
            // Example: 7 items stop paging. Exactly 10 leave load-more enabled.
            activity.hasMorePages[0] = false;
            activity.listView.setPullLoadEnable(activity.hasMorePages[0]);
        }
        activity.adapter.setData(activity.incomeList);
        activity.listView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
}
