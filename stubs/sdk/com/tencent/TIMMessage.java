/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): a message of ordered elements. */
package com.tencent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    boolean self;
    /** The server's sequence number; 0 until sent. */
    long seq;
    long time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    /** The element at index i, or null when the message has fewer. */
    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch (the server's time once sent). */
    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Deletes the message from the local conversation. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation != null && conversation.remove(seq);
    }

    String elemsJson() {
        JsonArray array = new JsonArray();
        for (TIMElem elem : elems) {
            array.add(elem.toJson());
        }
        return array.toString();
    }

    /** A message as the server's poll hands it out. */
    static TIMMessage fromJson(JsonObject json, TIMConversation conversation, String me) {
        TIMMessage message = new TIMMessage();
        for (JsonElement elem : json.getAsJsonArray("elems")) {
            message.addElement(TIMElem.fromJson(elem.getAsJsonObject()));
        }
        message.conversation = conversation;
        message.self = json.get("from").getAsString().equals(me);
        message.seq = json.get("seq").getAsLong();
        message.time = json.get("time").getAsLong();
        message.status = TIMMessageStatus.SendSucc;
        return message;
    }
}
