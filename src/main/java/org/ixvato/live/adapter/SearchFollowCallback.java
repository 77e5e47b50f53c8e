package org.ixvato.live.adapter;

import android.content.Context;

import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class SearchFollowCallback extends ApiCallback<Integer> {

	SearchFollowCallback(SearchFriendsAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	final SearchFriendsAdapter adapter;

	public void onSuccess(Integer data) {

		// The result goes to whichever item is selected when the reply arrives, and only if it
		// counts as followed.
		if (TutuUsers.hasFollow(data)) {
			adapter.selected.getUserinfo().setRelation(data);
			adapter.notifyDataSetChanged();
		}
	}

}
