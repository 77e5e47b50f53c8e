/*
 * Carries one rank list reply back into MyRankViewPager. The callback is built as a request goes
 * out and fixes which cache slot it will fill; on success it stores the list there and hands it to
 * the adapter for that rank type.
 */
package org.ixvato.live.view;

import android.content.Context;

import java.util.List;

import org.apache.http.Header;
import org.ixvato.live.adapter.RankAdapter;
import org.ixvato.live.model.TopStartRankModel;
import org.ixvato.live.network.ApiCallback;

/**
 * Receives the rich ranking list, requested when rankType is not 0.
 */
class RichRankCallback extends ApiCallback<List<TopStartRankModel>> {

    final RankAdapter adapter;
    final MyRankViewPager rankViewPager;
    final int slot;

    RichRankCallback(MyRankViewPager rankViewPager, Context context, RankAdapter adapter) {
        super(context);
        this.rankViewPager = rankViewPager;
        this.adapter = adapter;
        // Example: rankType 1 and currentPage 2 give slot 5, and slot / 3 in onSuccess yields 1
        // again, which holds as long as currentPage stays within 0 to 2.
        this.slot = rankViewPager.rankType * 3 + rankViewPager.currentPage;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onFailure(int errorCode, Header[] headers, String errorMsg, Throwable e) {
        super.onFailure(errorCode, headers, errorMsg, e);
    }

    /**
     * The cache slot is the one of the page that made the request. The list goes to the adapter
     * that was passed in with the request.
     */
    @Override
    public void onSuccess(List<TopStartRankModel> data) {
        rankViewPager.rankCache.put(slot, data);
        adapter.setRankList(slot / 3, rankViewPager.rankCache.get(slot));
    }
}
