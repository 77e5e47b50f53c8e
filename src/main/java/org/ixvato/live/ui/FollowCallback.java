/*
 * Handles the reply to a follow or unfollow request from the user info dialog: on success it
 * stores the new relation on the user, redraws the dialog's follow button and posts a FollowEvent
 * on the default EventBus.
 */
package org.ixvato.live.ui;

import android.content.Context;

import de.greenrobot.event.EventBus;

import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class FollowCallback extends ApiCallback<Integer> {
	final LiveUserInfoDialog dialog;
	final TutuUsers user;

	FollowCallback(LiveUserInfoDialog dialog, Context context, TutuUsers user) {
		super ( context );
		this.dialog = dialog;
		this.user = user;
	}

	@Override
	public void onFinished() {
		super.onFinished ( );
		// Turns the follow button back on after the request ends, since onClick disabled it before
		// sending.
		dialog.followLayout.setClickable ( true );
	}

	@Override
	public void onSuccess(Integer relation) {
		user.setRelation ( relation );
		dialog.updateFollowState ( user );
		EventBus.getDefault ( ).post ( new VideoPlayerActivity.FollowEvent ( user ) );
	}
}
