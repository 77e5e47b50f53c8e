/*
 * Enumerates message kinds, each carrying the lowercase string that getValue returns.
 */
package org.ixvato.live.model;

public enum MessageType {
    /**
     * SYS_MESSAGE maps to "sysmessage" with no underscore, unlike ANCHOR_BREAK and LIVE_BREAK.
     */
    ANCHOR_BREAK("anchor_break"), ENTERROOM("enterroom"), EXITROOM("exitroom"), FOLLOW("follow"), LIKE("like"), LIVE_BREAK("live_break"), PRESENT("present"), TEXT("text"), UNFOLLOW("unfollow"), SYS_MESSAGE("sysmessage");
    private final String value;

    private MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
