/*
 * Handles a first-page reload for NowTopContributeActivity. A non-empty result replaces the whole
 * contributeList instead of appending to it. The spinner is stopped after success or error.
 */
package org.ixvato.live.activity;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.model.ContributeTopEntity;
import org.ixvato.live.model.PresentListEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;

class NowTopRefreshCallback extends ApiCallback<PresentListEntity> {

    final NowTopContributeActivity activity;

    NowTopRefreshCallback(NowTopContributeActivity nowTopContributeActivity, Context context) {
        super(context);
        activity = nowTopContributeActivity;
    }

    @Override
    public void onSuccess(PresentListEntity result) {
        List<ContributeTopEntity> presentList = result.getPresentlist();

        if (presentList != null && presentList.size() > 0) {
            if (activity.contributeList == null)
                activity.contributeList = new ArrayList<ContributeTopEntity>();

            // Clearing before addAll makes a refresh replace the old rows instead of duplicating
            // them.
            activity.contributeList.clear();
            activity.contributeList.addAll(presentList);
            activity.adapter.notifyDataSetChanged();

            // The last loaded row is treated as last visible, e.g. 19 for 20 rows, until the next
            // onScrolled overwrites it.
            activity.lastVisiblePosition = activity.contributeList.size() - 1;
        } else {
            // An empty result ends paging. Unlike the page callback, it neither clears the
            // existing rows nor shows the placeholder.
            activity.hasMore = false;
        }
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(error.toString());
        activity.refreshLayout.setRefreshing(false);
    }

}
