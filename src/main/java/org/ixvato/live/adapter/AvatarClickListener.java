/*
 * Turns a tap on a room member avatar into an EventBus CodeEvent carrying that user's uid;
 * RoomMemberAdapter gives every avatar the same instance.
 */
package org.ixvato.live.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;
import org.ixvato.live.R;
import org.ixvato.live.activity.LiveBaseActivity;
import org.ixvato.live.model.TutuUsers;

class AvatarClickListener implements View.OnClickListener {

    final RoomMemberAdapter adapter;

    AvatarClickListener(RoomMemberAdapter roomMemberAdapter) {
        adapter = roomMemberAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag key must match the one RoomMemberAdapter.bindAvatar writes, or the cast finds
        // nothing under it.
        TutuUsers user = (TutuUsers) v.getTag(R.layout.item_profile);
        EventBus.getDefault().post(new LiveBaseActivity.CodeEvent(user.getUid()));
    }
}
