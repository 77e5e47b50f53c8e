package org.ixvato.live.helper;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.adapter.HomeFollowAdapter;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.network.ApiCallback;

/**
 * 首页数据回调
 */
class HomeListCallback extends ApiCallback<LiveHomeListModle> {

    /**
     * Owner whose listener receives the load status and whose dispatchResult is fed the parsed
     * list.
     */
    final PollManager host;

    HomeListCallback(PollManager pollManager, Context context) {
        super(context);
        host = pollManager;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // Reports load status 2 when the request ends; a failed request also reports 1 from
        // onFailure.
        host.listener.onLoadStateChanged(2);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
            throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        host.listener.onLoadStateChanged(1);
    }

    /**
     * The shared static count is updated before dispatchResult and the listener run, so both
     * already see the new value.
     */
    @Override
    public void onSuccess(LiveHomeListModle liveHomeListModel) {
        //设置单个直播的个数
        if (HomeFollowAdapter.singleItemCount != liveHomeListModel.getFullscreenlivecount())
            HomeFollowAdapter.singleItemCount = liveHomeListModel.getFullscreenlivecount();
        host.dispatchResult(liveHomeListModel);
        host.listener.onListLoaded(liveHomeListModel);
    }
}
