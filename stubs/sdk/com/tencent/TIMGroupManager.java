/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): joins and quits chat groups. */
package com.tencent;

public class TIMGroupManager {
    private static TIMGroupManager instance;

    public static synchronized TIMGroupManager getInstance() {
        if (instance == null) {
            instance = new TIMGroupManager();
        }
        return instance;
    }

    /** Error 10013: already a member. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        // reason is not sent in this stub; the SDK passes it with the join request.
        TIMManager.getInstance().request("/im/join", new String[]{"groupid", groupId}, TIMManager.plain(callback));
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        TIMManager.getInstance().request("/im/quit", new String[]{"groupid", groupId}, TIMManager.plain(callback));
    }
}
