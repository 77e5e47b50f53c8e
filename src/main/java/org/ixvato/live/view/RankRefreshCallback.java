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
class RankRefreshCallback extends ApiCallback<List<TopStartRankModel>> {

    final MyRankViewPager rankViewPager;
    final RankAdapter adapter;

    RankRefreshCallback(MyRankViewPager rankViewPager, Context context, RankAdapter adapter) {
        super(context);
        this.rankViewPager = rankViewPager;
        this.adapter = adapter;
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
     * The slot is rankType * 3 + currentPage, read when the reply arrives. The stored list is then
     * handed to the adapter given at request time.
     */
    @Override
    public void onSuccess(List<TopStartRankModel> data) {
        RankRefreshCallback.this.rankViewPager.rankCache.put(
                RankRefreshCallback.this.rankViewPager.rankType * 3
                        + RankRefreshCallback.this.rankViewPager.currentPage, data);
        adapter.setRankList(RankRefreshCallback.this.rankViewPager.rankType,
                RankRefreshCallback.this.rankViewPager.rankCache
                        .get(RankRefreshCallback.this.rankViewPager.rankType * 3
                                + RankRefreshCallback.this.rankViewPager.currentPage));
    }
}
