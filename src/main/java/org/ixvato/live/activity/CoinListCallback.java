/*
 * Fills the coin list of MyCoinActivity from the server reply. A successful list goes straight
 * into coinAdapter; failures fall through to the base ApiCallback handling unchanged.
 */
package org.ixvato.live.activity;

import android.content.Context;

import java.util.List;

import org.apache.http.Header;
import org.ixvato.live.model.Coin;
import org.ixvato.live.network.ApiCallback;

class CoinListCallback extends ApiCallback<List<Coin>> {
    final MyCoinActivity activity;

    CoinListCallback(MyCoinActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(List<Coin> result) {
        // The adapter receives the list object as returned, with no null or empty check here.
        activity.coinAdapter.setCoins(result);
    }
}
