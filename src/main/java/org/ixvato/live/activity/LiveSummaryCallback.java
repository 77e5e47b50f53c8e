/*
 * Shows the summary when a live broadcast ends. The reply is stored on LiveEndActivity and
 * rendered; the finished and failure hooks only defer to the base ApiCallback.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.LiveSummaryInfo;
import org.ixvato.live.network.ApiCallback;

class LiveSummaryCallback extends ApiCallback<LiveSummaryInfo> {
    final LiveEndActivity activity;

    LiveSummaryCallback(LiveEndActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(LiveSummaryInfo result) {
        // Kept on the activity so the summary remains available after the call returns.
        activity.summaryInfo = result;
        activity.showSummary(activity.summaryInfo);
    }
}
