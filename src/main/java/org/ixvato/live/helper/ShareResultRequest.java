/*
 * Callback for the share report that ShareCallback sends. A successful reply is ignored, and the
 * context is passed on to ApiCallback.
 */
package org.ixvato.live.helper;

import android.content.Context;

import org.json.JSONException;

import org.ixvato.live.network.ApiCallback;

/**
 * 分享结果
 */
class ShareResultRequest extends ApiCallback<Void> {

    ShareResultRequest(Context c) {
        super(c);
    }

    @Override
    public void onSuccess(Void response) throws JSONException {
        // do nothing
    }

}
