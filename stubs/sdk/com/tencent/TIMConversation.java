/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): a local conversation with a user or group. */
package com.tencent;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first, in the server's sequence order. */
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;
    private long readSeq;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's uid (C2C) or the group id (Group). */
    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** Marks every message read, here and on the server. */
    public void setReadMessage() {
        unread = 0;
        long last = 0;
        for (TIMMessage message : messages) {
            if (!message.self) {
                last = message.seq;
            }
        }
        if (last > readSeq) {
            readSeq = last;
            TIMManager.getInstance().request("/im/read",
                    new String[]{"type", type.name(), "peer", peer, "seq", String.valueOf(last)}, null);
        }
    }

    /** Up to count local messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        // Only messages polled since login are paged here; the SDK's getMessage can also fetch
        // older messages from the server.
        final List<TIMMessage> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            if (lastMsg == null || messages.get(i).seq < lastMsg.seq) {
                page.add(messages.get(i));
            }
        }
        TIMManager.getInstance().main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    /** Sends through the server; the callback gets the message back once stored. Not echoed to listeners. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        msg.conversation = this;
        msg.self = true;
        TIMManager.getInstance().request("/im/send",
                new String[]{"type", type.name(), "peer", peer, "elems", msg.elemsJson()},
                new TIMValueCallBack<JsonObject>() {
                    @Override
                    public void onError(int code, String desc) {
                        msg.status = TIMMessageStatus.SendFail;
                        callback.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        msg.seq = data.get("seq").getAsLong();
                        msg.time = data.get("time").getAsLong();
                        msg.status = TIMMessageStatus.SendSucc;
                        add(msg);
                        callback.onSuccess(msg);
                    }
                });
    }

    /** Stores a message in sequence order; false when it is stored already (own sends come back in polls). */
    boolean add(TIMMessage message) {
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).seq >= message.seq) {
            if (messages.get(i - 1).seq == message.seq) {
                return false;
            }
            i--;
        }
        messages.add(i, message);
        return true;
    }

    boolean remove(long seq) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).seq == seq) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }

    long lastSeq() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).seq;
    }
}
