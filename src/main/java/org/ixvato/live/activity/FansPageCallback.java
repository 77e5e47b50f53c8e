/*
 * Merges one page of a member's fans into MemberInfoActivity. An empty listFlag marks the first
 * page, which replaces fansList; any other flag appends the page and ends the load-more spinner.
 * Afterwards the page size decides hasMorePages[2], and the shared adapter is rebound to fansList.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.network.ApiCallback;

/**
 * Handles a page of the fans list (tab index 2).
 */
class FansPageCallback extends ApiCallback<MemberEntity> {
    /**
     * Activity whose fansList, listView, adapter and hasMorePages this callback writes directly.
     */
    final MemberInfoActivity activity;
    final String listFlag;

    FansPageCallback(MemberInfoActivity activity, Context context, String listFlag) {
        super(context);
        this.activity = activity;
        this.listFlag = listFlag;
    }

    @Override
    public void onSuccess(MemberEntity result) {
        //如果是首页数据
        if (listFlag.isEmpty()) {
            // The first page replaces the list with the result's own list object. listFlag must
            // not be null.
            activity.fansList = result.getList();
        }//否则，即加载更多情况下
        else {
            for (MemberInfo info : result.getList()) {
                activity.fansList.add(info);
            }
            // Only the append path stops load-more; a first page leaves the footer state as it
            // was.
            activity.listView.stopLoadMore();
        }//不足一页，即无更多页加载
        // A page size of 10 is assumed. Fewer items turns off further loading for this tab.
        if (result.getList().size() < 10) {
            activity.hasMorePages[2] = false;
            activity.listView.setPullLoadEnable(activity.hasMorePages[2]);
        }
        // Rebinding to fansList makes the adapter show the fans tab whatever list it held before.
        activity.adapter.setData(activity.fansList);
        activity.adapter.notifyDataSetChanged();
    }
}
