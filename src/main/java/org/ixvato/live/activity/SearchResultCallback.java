/*
 * Fills the friend search results page by page. An empty pageFlag means a new search and replaces
 * the list; any other flag appends the non-null results. Pull-to-load-more stays on only while a
 * reply holds at least 8 rows. An empty hint replaces the list container when nothing has been
 * found.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.ixvato.live.model.SearchFriendsListModle;
import org.ixvato.live.network.ApiCallback;

class SearchResultCallback extends ApiCallback<List<SearchFriendsListModle>> {

    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // Both spinners stop in onFinished, so they stop whether the request succeeded or failed.
        super.onFinished();
        activity.resultList.stopLoadMore();
        activity.resultList.stopRefresh();
    }

    @Override
    public void onSuccess(List<SearchFriendsListModle> result) {
        // On a new search friends becomes the reply itself, which may be null.
        if (activity.pageFlag.equals("")) {
            activity.friends = result;
        } else if (result != null) {
            activity.friends.addAll(result);
        }
        if (activity.friends != null && activity.friends.size() != 0) {
            // 结果少于8条时关闭上拉加载更多。
            if (result != null && result.size() >= 8) {
                // For example, a reply of 8 rows keeps load-more on, and a reply of 5 turns it
                // off, since no further page is expected.
                activity.resultList.setPullLoadEnable(true);
            } else {
                activity.resultList.setPullLoadEnable(false);
            }
            // The list's parent container is shown and hidden as a whole, together with the empty
            // hint.
            activity.emptyHint.setVisibility(View.GONE);
            ((View) activity.resultList.getParent()).setVisibility(View.VISIBLE);
            activity.resultAdapter.setItems(activity.friends);
        } else {
            // Also reached when the first page comes back null or empty.
            activity.emptyHint.setVisibility(View.VISIBLE);
            ((View) activity.resultList.getParent()).setVisibility(View.GONE);
        }
    }
}
