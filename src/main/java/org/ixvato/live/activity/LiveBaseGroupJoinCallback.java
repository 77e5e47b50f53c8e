package org.ixvato.live.activity;

import com.tencent.TIMCallBack;

class LiveBaseGroupJoinCallback implements TIMCallBack {
    final LiveBaseActivity activity;
    
    LiveBaseGroupJoinCallback(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onError(final int code, final String desc) {
    }
    
    @Override
    public void onSuccess() {
        // On success, the chat group named by liveInfo is quit through quitGroup. Errors are
        // ignored.
        final String groupId = this.activity.liveInfo.getChatgroupid();
        this.activity.quitGroup(groupId);
    }
}
