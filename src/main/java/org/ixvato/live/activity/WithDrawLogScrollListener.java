package org.ixvato.live.activity;

import android.support.v7.widget.RecyclerView;

class WithDrawLogScrollListener extends RecyclerView.OnScrollListener
{

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i)
    {
        super.onScrollStateChanged(recyclerview, i);
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j)
    {
        super.onScrolled(recyclerview, i, j);
        // 向下滑到最后一项且还有更多时加载下一页
        activity.count = activity.layoutManager.findLastVisibleItemPosition();
        // j is the vertical delta, so only downward scrolls load more; hasMore blocks requests
        // after a short or empty page.
        if(activity.count + 1 == activity.adapter.getItemCount() && j > 0 && activity.hasMore)
            activity.loadLogs();
    }

    final WithDrawLogActivity activity;

    WithDrawLogScrollListener(WithDrawLogActivity withdrawlogactivity)
    {
        super();
        activity = withdrawlogactivity;
    }
}
