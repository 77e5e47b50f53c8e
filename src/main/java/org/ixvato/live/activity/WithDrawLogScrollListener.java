package org.ixvato.live.activity;

import android.support.v7.widget.RecyclerView;

class WithDrawLogScrollListener extends RecyclerView.OnScrollListener
{

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // 向下滑到最后一项且还有更多时加载下一页
        activity.lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
        // dy is the vertical delta, so only downward scrolls load more; hasMore blocks requests
        // after a short or empty page.
        if(activity.lastVisiblePosition + 1 == activity.adapter.getItemCount() && dy > 0 && activity.hasMore)
            activity.loadLogs();
    }

    final WithDrawLogActivity activity;

    WithDrawLogScrollListener(WithDrawLogActivity withdrawlogactivity)
    {
        super();
        activity = withdrawlogactivity;
    }
}
