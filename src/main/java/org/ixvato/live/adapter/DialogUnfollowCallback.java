/*
 * Applies the reply to an unfollow started from a dialog in the user list, reaching the adapter
 * through the DialogActionListener parent to redraw its rows and send its followIntent.
 */
package org.ixvato.live.adapter;

import android.content.Context;

import org.json.JSONException;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class DialogUnfollowCallback extends ApiCallback<Integer> {

	DialogUnfollowCallback(DialogActionListener parent, Context context,
			TutuUsers user) {
		super(context);
		this.parent = parent;
		this.user = user;
	}

	final DialogActionListener parent;

	final TutuUsers user;

	/**
	 * Any other value changes nothing: the row keeps its old relation and the follow count is not
	 * lowered.
	 */
	public void onSuccess(Integer data) throws JSONException {
		// A result of 0 or 1 means the user is no longer followed. The relation is stored, the
		// rows redrawn, the follow count lowered by one, and the update broadcast.
		if (data == 0 || data == 1) {
			user.setRelation(data);
			this.parent.adapter.notifyDataSetChanged();
			// Requires a logged-in user, since the count is read from and written to the current
			// user.
			MyApplication.getInstance().getCurrentUser()
					.setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() - 1);
			this.parent.adapter.context
					.sendBroadcast(this.parent.adapter.followIntent);

		}
	}

}
