/*
 * User data shown in the live-room dialog, plus whether that user may send chat.
 */
package org.ixvato.live.model;

/**
 * 直播间对话框中的用户信息实体类
 */
public class LiveDialogUser {

    public static final int STATUS_CAN_SPEAK           = 1;
    public static final int STATUS_CAN_NOT_SPEAK       = 0;

    private TutuUsers      userinfo;
    /**
     * New instances start as allowed to speak (1) until set to STATUS_CAN_NOT_SPEAK (0).
     */
    private int            livechatstatus = STATUS_CAN_SPEAK; // 是否可以发送弹幕

    public int getLivechatstatus() {
        return livechatstatus;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setLivechatstatus(int livechatstatus) {
        this.livechatstatus = livechatstatus;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

}
