/*
 * ApiCallback for a request whose response body is not used. Success does nothing, and onFinished
 * and onFailure only pass through to ApiCallback's handling.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.network.ApiCallback;

class LiveBaseVoidCallback extends ApiCallback<Void> {
    final LiveBaseActivity activity;
    
    LiveBaseVoidCallback(final LiveBaseActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }
    
    @Override
    public void onFinished() {
        super.onFinished();
    }
    
    @Override
    public void onSuccess(final Void result) {
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
