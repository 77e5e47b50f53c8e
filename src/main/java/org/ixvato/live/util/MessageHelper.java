/*
 * Builds and sends Tencent IM messages, to a group by peer id or one-to-one by the recipient's
 * uid. Every message carries two elements. The first is the body: a text element, or a custom
 * element holding a JSON object with a type field. The second is a custom element with a
 * Gson-serialized BaseMccMessage naming the current user as sender and, for private messages, the
 * recipient. SendCallBack and PrivateMessageSendCallBack read the elements back in that order.
 */
package org.ixvato.live.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.MessageType;
import org.ixvato.live.model.PresentEntity;
import org.ixvato.live.model.TutuUsers;

public class MessageHelper {
    /**
     * Lazily created shared instance, built without locking.
     */
    private static MessageHelper mInstance;

    public static MessageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MessageHelper();
        }
        return mInstance;
    }

    /**
     * Serializes the sender, taken from the application's current user, and the optional recipient
     * into JSON bytes in the platform's default charset; to is null for group messages.
     */
    private TIMCustomElem initMessageBase(MessageInfo to) {
        TIMCustomElem customElem_info = new TIMCustomElem();
        TutuUsers userInfo = MyApplication.getInstance().getCurrentUser();
        BaseMccMessage base = new BaseMccMessage();
        base.setFrom(new MessageInfo(userInfo));
        base.setTo(to);
        Gson gson = new Gson();
        customElem_info.setData(gson.toJson(base, BaseMccMessage.class).getBytes());
        return customElem_info;
    }


    /**
     * 生成文本消息
     *
     * @param msg
     */
    public TIMMessage createTextMessage(String msg) {
        TIMMessage message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(msg);
        message.addElement(textElem);
        // The base element must come second, because SendCallBack reads the body from element 0
        // and the sender data from element 1.
        message.addElement(initMessageBase(null));
        return message;
    }

    /**
     * 发送群发消息
     *
     * @param msg
     * @param peer
     * @param callBack
     */
    public void sendTextMessage(String msg, String peer, final SendCallBack callBack) {
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, peer);
        TIMMessage message = createTextMessage(msg);
        conversation.sendMessage(message, callBack);
    }

    /**
     * 生成礼物消息
     *
     * @param present
     * @param num
     */
    public TIMMessage createPresentMessage(PresentEntity present, final int num, long sendTime) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem_body = new TIMCustomElem();
        // SendCallBack reads type from this element and parses a PresentMessage when it is
        // "present". The other fields carry the gift's picture name, display name, coin cost, the
        // count sent and the send time passed in.
        JsonObject ob = new JsonObject();
        ob.addProperty("type", MessageType.PRESENT.getValue());
        ob.addProperty("picname", present.getPicname());
        ob.addProperty("showname", present.getShowname());
        ob.addProperty("coinnum", present.getCoinnum());
        ob.addProperty("presentnum", num);
        ob.addProperty("sendtimer",sendTime);
        customElem_body.setData(ob.toString().getBytes());
        message.addElement(customElem_body);
        message.addElement(initMessageBase(null));
        return message;
    }

    /**
     * 发送礼物消息
     * @param present
     * @param num
     * @param peer
     * @param callBack
     */
    public void sendPresentMessage(PresentEntity present, final int num,long sendTime, String peer, final SendCallBack callBack) {
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, peer);
        TIMMessage message = createPresentMessage(present, num,sendTime);
        conversation.sendMessage(message, callBack);
    }


    /**
     * 创建提示消息
     *
     * @param type
     */
    public TIMMessage createHintMessage(MessageType type) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem_body = new TIMCustomElem();
        JsonObject ob = new JsonObject();
        // Only the type is set, so SendCallBack's default branch yields a CustomMessage carrying
        // just that type plus the sender data.
        ob.addProperty("type", type.getValue());
        customElem_body.setData(ob.toString().getBytes());
        message.addElement(customElem_body);
        message.addElement(initMessageBase(null));
        return message;
    }

    /**
     * 发送提示消息
     *
     * @param msgType
     * @param peer
     * @param callBack
     */
    public void sendHintMessage(MessageType msgType, String peer, SendCallBack callBack) {
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, peer);
        TIMMessage message = createHintMessage(msgType);
        conversation.sendMessage(message, callBack);
    }

    /**
     * Same two-element layout as a group text message, but the base element also names the target.
     */
    private TIMMessage createPrivateMessage(String msg, MessageInfo target) {
        TIMMessage message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(msg);
        message.addElement(textElem);
        message.addElement(initMessageBase(target));
        return message;
    }

    public void sendPrivateMessage(String msg, final MessageInfo info, PrivateMessageSendCallBack callBack) {
        // The one-to-one conversation is keyed by the recipient's uid converted to a string.
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, String.valueOf(info.getUid()));
        TIMMessage message = createPrivateMessage(msg, info);
        conversation.sendMessage(message, callBack);
    }

}
