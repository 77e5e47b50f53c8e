/*
 * Continues into the live room after the share step for a new broadcast finishes, whatever the
 * outcome. Cancel, error and success all call enterLiveRoom with the room info and join message
 * captured at construction.
 */
package org.ixvato.live.activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.ixvato.live.model.JoinRoomMsg;
import org.ixvato.live.model.LiveInfo;

import utils.LogUtils;

class PrepareLiveShareListener implements UMShareListener {

    final PrepareLiveActivity activity;
    final LiveInfo info;
    final JoinRoomMsg msg;

    PrepareLiveShareListener(PrepareLiveActivity prepareLiveActivity, LiveInfo info, JoinRoomMsg msg) {
        activity = prepareLiveActivity;
        this.info = info;
        this.msg = msg;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        LogUtils.info("share_error", "onCancel  " + platform);
        activity.enterLiveRoom(info, msg);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        LogUtils.info("share_error", t.getMessage());
        // A failed share does not block the broadcast; the room is entered just as on success.
        activity.enterLiveRoom(info, msg);

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

        LogUtils.info("share_error", "onResult");
        activity.enterLiveRoom(info, msg);

    }

}
