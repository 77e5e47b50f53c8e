/*
 * Appends one page of top contributors to NowTopContributeActivity. A non-empty page updates the
 * bean total and extends contributeList. An empty page shows the placeholder only if nothing is
 * loaded, and sets hasMore to false to stop further paging. Every outcome, success or error, stops
 * the refresh spinner.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.ContributeTopEntity;
import org.ixvato.live.model.PresentListEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;

class NowTopPresentCallback extends ApiCallback<PresentListEntity> {
    final NowTopContributeActivity activity;


    NowTopPresentCallback(NowTopContributeActivity nowTopContributeActivity, Context context) {
        super(context);
        this.activity = nowTopContributeActivity;
    }

    @Override
    public void onSuccess(PresentListEntity result) {
        List<ContributeTopEntity> presentList = result.getPresentlist();
        if (presentList != null && presentList.size() > 0) {
            activity.beanNumText.setText(result.getTotalbeannum() + "");
            if (activity.contributeList == null)
                activity.contributeList = new ArrayList<ContributeTopEntity>();

            activity.contributeList.addAll(presentList);
            activity.adapter.notifyDataSetChanged();
        } else {
            // The placeholder appears only while the list is still empty, so an empty trailing
            // page keeps the rows already shown.
            if (activity.contributeList == null || activity.contributeList.size() == 0) {
                activity.findViewById(R.id.ll_null).setVisibility(View.VISIBLE);
            }
            activity.hasMore = false;
        }
        // The spinner is turned off on both branches, so it never stays on after a page arrives.
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An error leaves contributeList and hasMore unchanged, so scrolling to the end again can
        // request the same page.
        LogUtils.debug(error.toString());
        activity.refreshLayout.setRefreshing(false);

    }
}
