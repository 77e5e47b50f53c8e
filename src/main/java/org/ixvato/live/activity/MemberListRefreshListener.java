/*
 * Pull-to-refresh and load-more handler for the member screen. Refresh refetches the user with
 * presents. Load-more picks the list for currentTab: 0 income, 1 follow, 2 fans.
 */
package org.ixvato.live.activity;

import org.ixvato.live.network.LiveApi;
import org.ixvato.live.view.xlistview.XListView.XListViewListener;

class MemberListRefreshListener implements XListViewListener {
    final MemberInfoActivity activity;

    MemberListRefreshListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        LiveApi.getInstance().fetchUserInfoWithPresents(activity, activity.userId,
                new MemberInfoRefreshCallback(this, activity));

    }

    @Override
    public void onLoadMore() {
        switch (activity.currentTab) {
            case 0:
                if (!activity.incomeList.isEmpty()) {
                    // The last item's listflag is the cursor for the next page, so a page loads
                    // only after at least one item is shown.
                    String flag = activity.incomeList.get(activity.incomeList.size() - 1).getListflag();
                    activity.loadIncomeList(flag);
                }
                // With an empty list no request is sent.
                break;
            case 1:// 关注
                if (!activity.followList.isEmpty()) {
                    String flag = activity.followList.get(activity.followList.size() - 1)
                            .getListflag();
                    activity.loadFollowList(flag);
                }
                break;
            case 2:// 粉丝
                if (!activity.fansList.isEmpty()) {
                    String flag = activity.fansList.get(activity.fansList.size() - 1).getListflag();
                    activity.loadFansList(flag);
                }
                break;
            // Any other tab value does nothing.
            default:
                break;
        }
    }
}
