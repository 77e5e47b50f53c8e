/*
 * Merges one page of a member's follow list into MemberInfoActivity. An empty listFlag marks the
 * first page and any other value marks an appended page that also ends load-more. The page size
 * then sets hasMorePages[1], and the adapter is rebound to followList.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.network.ApiCallback;

/**
 * Handles a page of the follow list (tab index 1).
 */
class FollowPageCallback extends ApiCallback<MemberEntity> {
    /**
     * Activity whose followList, listView, adapter and hasMorePages[1] are written directly here.
     */
    final MemberInfoActivity activity;
    final String listFlag;

    FollowPageCallback(MemberInfoActivity activity, Context context, String listFlag) {
        super(context);
        this.activity = activity;
        this.listFlag = listFlag;
    }

    @Override
    public void onSuccess(MemberEntity result) {
        //如果是首页数据
        if (listFlag.isEmpty()) {
            // The first page replaces the list with the result's own list object instead of
            // copying it. listFlag must not be null.
            activity.followList = result.getList();
        }//否则，即加载更多情况下
        else {
            for (MemberInfo info : result.getList()) {
                activity.followList.add(info);
            }
            // Only an appended page stops the load-more footer.
            activity.listView.stopLoadMore();
        }//不足一页，即无更多页加载
        // A page size of 10 is assumed. Fewer items means the last page has been reached, and
        // pull-load stays off afterwards.
        if (result.getList().size() < 10) {
            // Example: a load-more page of 4 items clears hasMorePages[1], while a full 10-item
            // page leaves it true, so one more request is needed to reach the end.
            activity.hasMorePages[1] = false;
            activity.listView.setPullLoadEnable(activity.hasMorePages[1]);
        }
        // Rebinding the adapter to followList switches the visible rows to this tab's data.
        activity.adapter.setData(activity.followList);
        activity.adapter.notifyDataSetChanged();
    }
}
