/*
 * Base for custom chat messages: holds sender and receiver as MessageInfo objects and is
 * Serializable so it can travel whole.
 */
package org.ixvato.live.model;

import java.io.Serializable;

/**
 * 自定义消息基类
 *
 */
public class BaseMccMessage implements Serializable {
    private MessageInfo from;
    private MessageInfo to;

    public MessageInfo getFrom() {
        return from;
    }

    public MessageInfo getTo() {
        return to;
    }

    public void setFrom(MessageInfo from) {
        this.from = from;
    }

    public void setTo(MessageInfo to) {
        this.to = to;
    }

    /**
     * Wraps the user in a new MessageInfo and sets it as the sender; the receiver stays as it was.
     */
    public void setUserInfo(TutuUsers userinfo) {
        setFrom(new MessageInfo(userinfo));
    }
}
