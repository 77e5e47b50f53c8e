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
    public void onCancel(SHARE_MEDIA arg0) {
        LogUtils.info("share_error", "onCancel  " + arg0);
        activity.enterLiveRoom(info, msg);
    }

    @Override
    public void onError(SHARE_MEDIA arg0, Throwable arg1) {
        LogUtils.info("share_error", arg1.getMessage());
        activity.enterLiveRoom(info, msg);

    }

    @Override
    public void onResult(SHARE_MEDIA arg0) {

        LogUtils.info("share_error", "onResult");
        activity.enterLiveRoom(info, msg);

    }

}
