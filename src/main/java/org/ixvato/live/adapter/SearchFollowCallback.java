package org.ixvato.live.adapter;

import android.content.Context;

import org.ixvato.live.model.SearchFriendsListModle;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class SearchFollowCallback extends ApiCallback<Integer> {

	SearchFollowCallback(SearchFriendsAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
		this.selected = adapter.selected;
	}

	final SearchFriendsAdapter adapter;
	final SearchFriendsListModle selected;

	public void onSuccess(Integer data) {

		// The result goes to the item that was selected when the request was sent, and only if it
		// counts as followed.
		if (TutuUsers.hasFollow(data)) {
			selected.getUserinfo().setRelation(data);
			adapter.notifyDataSetChanged();
		}
	}

}
