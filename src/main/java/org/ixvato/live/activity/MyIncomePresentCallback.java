/*
 * Handles one page of gift contributors for MyIncomeActivity. A non-empty page updates the bean
 * total, appends its rows to the activity's contributeList and refreshes the adapter. An empty
 * page shows the empty placeholder only if nothing is loaded yet, and clears hasMore so the scroll
 * listener stops asking for pages. Raw responses are cast to String and handed to the inherited
 * onJsonResponse.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.model.ContributeTopEntity;
import org.ixvato.live.model.PresentListEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;

class MyIncomePresentCallback extends ApiCallback<PresentListEntity> {
    final MyIncomeActivity activity;


    MyIncomePresentCallback(MyIncomeActivity myIncomeActivity, Context context) {
        super(context);
        this.activity = myIncomeActivity;
    }

    @Override
    public void onSuccess(PresentListEntity response) throws JSONException {
        showPresentList(response);

    }

    /**
     * Rows are appended rather than replaced, so each call adds one page. contributeList is
     * created on the first page that has data. hasMore is only ever set to false here, never back
     * to true.
     */
    public void showPresentList(PresentListEntity presentListEntity) {
        List<ContributeTopEntity> presentList = presentListEntity.getPresentlist();

        if (presentList != null && presentList.size() > 0) {
            activity.beanNumText.setText(presentListEntity.getTotalbeannum() + "");
            if (activity.contributeList == null)
                activity.contributeList = new ArrayList<ContributeTopEntity>();

            activity.contributeList.addAll(presentList);
            activity.adapter.notifyDataSetChanged();
        } else {
            // The placeholder appears only when the list is still empty, so an empty later page
            // leaves the rows already loaded on screen.
            if (activity.contributeList == null || activity.contributeList.size() == 0) {
                activity.findViewById(R.id.ll_null).setVisibility(View.VISIBLE);
            }
            activity.hasMore = false;
        }
    }


    @Override
    public void onJsonResponse(String json) {
        super.onJsonResponse(json);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are only logged; the list, hasMore and the placeholder stay as they were.
        LogUtils.debug(error.toString());
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a String, otherwise the cast throws ClassCastException.
        onJsonResponse((String) response);
    }
}
