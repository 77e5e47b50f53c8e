/*
 * Handles the reply to a star rank request for MyRankViewPager. Failure and finish only defer to
 * ApiCallback, while success fills the pager's rankCache and refreshes the adapter.
 */
package org.ixvato.live.view;

import android.content.Context;

import java.util.List;

import org.apache.http.Header;
import org.ixvato.live.adapter.RankAdapter;
import org.ixvato.live.model.TopStartRankModel;
import org.ixvato.live.network.ApiCallback;

/**
 * Receives the star ranking list, requested when rankType is 0.
 */
class StarRankCallback extends ApiCallback<List<TopStartRankModel>> {

    final MyRankViewPager rankViewPager;
    final RankAdapter adapter;
    final int slot;

    StarRankCallback(MyRankViewPager rankViewPager, Context context, RankAdapter adapter) {
        super(context);
        this.rankViewPager = rankViewPager;
        this.adapter = adapter;
        // Fixed here rather than in onSuccess, so a reply that arrives after the user changes page
        // still fills the page that asked. Example: rankType 0 and currentPage 1 give slot 1, and
        // setRankList gets 1 / 3 = 0.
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
     * The slot is rankType * 3 + currentPage, read when the request was made. The stored list is
     * then handed to the adapter given at request time.
     */
    @Override
    public void onSuccess(List<TopStartRankModel> data) {
        rankViewPager.rankCache.put(slot, data);
        adapter.setRankList(slot / 3, rankViewPager.rankCache.get(slot));
    }
}
