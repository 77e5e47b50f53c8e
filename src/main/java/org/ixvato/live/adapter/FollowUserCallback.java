/*
 * Applies the result of a follow request to one row of UserListAdapter: it stores the relation on
 * the user, redraws the list and broadcasts the adapter's followIntent.
 */
package org.ixvato.live.adapter;

import android.content.Context;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class FollowUserCallback extends ApiCallback<Integer> {

	FollowUserCallback(UserListAdapter adapter, Context context,
			TutuUsers user) {
		super(context);
		this.adapter = adapter;
		this.user = user;
	}

	final UserListAdapter adapter;

	final TutuUsers user;

	public void onSuccess(Integer data) {
		// Only 2 or 3 count as now followed. On either, the login user's follow count rises by one
		// and the update is broadcast.
		if (data == 2||data==3) {
			user.setRelation(data);
			// Redraws every row, since the adapter cannot tell which row holds this user.
			adapter.notifyDataSetChanged();
			MyApplication.getInstance().getCurrentUser()
					.setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() + 1);
			adapter.context.sendBroadcast(adapter.followIntent);
		}
	}

}
