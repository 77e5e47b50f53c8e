/*
 * Adds one page of withdrawal records to the activity's list and refreshes the adapter. A null or
 * empty page, or one with fewer than 10 items, clears hasMore, which stops further loads.
 */
package org.ixvato.live.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.model.WithDrawLogEntity;
import org.ixvato.live.network.ApiCallback;

class WithDrawLogCallback extends ApiCallback<List<WithDrawLogEntity>>
{

    @Override
    public void onSuccess(List<WithDrawLogEntity> list)
    {
        if(list != null && list.size() > 0)
        {
            // The list is created only when the first non-empty page arrives and none exists yet.
            if(activity.logs == null)
                activity.logs = new ArrayList<>();
            activity.logs.addAll(list);
            activity.adapter.notifyDataSetChanged();
            // 不足一页说明没有更多记录
            if(list.size() < 10)
                activity.hasMore = false;
        } else
        {
            activity.hasMore = false;
        }
    }

    final WithDrawLogActivity activity;

    WithDrawLogCallback(WithDrawLogActivity withdrawlogactivity, Context context)
    {
        super(context);
        activity = withdrawlogactivity;
    }
}
