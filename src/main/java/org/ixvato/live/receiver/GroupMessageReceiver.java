/*
 * Receives Tencent IM messages and turns those from one group into app message objects. Each
 * incoming message must come from a group conversation whose peer equals the group ID given to the
 * constructor, and must carry a custom element at index 1 holding JSON bytes. Element 0 then picks
 * the model: a text element yields a TextMessage, while a custom element is parsed as a
 * CustomMessageEntity whose type chooses PresentMessage or CustomMessage. Each built object is
 * handed to the subclass through onMessageReceived.
 */
package org.ixvato.live.receiver;

import com.google.gson.Gson;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;

import java.util.List;

import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.CustomMessageEntity;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.model.TextMessage;

/**
 * 利用腾讯云SDK接收群组消息
 */
public abstract class GroupMessageReceiver implements TIMMessageListener {

    /**
     * Group ID that a message's conversation peer must equal; set once by the constructor.
     */
    String peer;

    public GroupMessageReceiver(String peer) {
        this.peer = peer;
    }

    /**
     * A group message without a custom element at index 1 has no sender and is skipped. Always
     * returns false, whether or not anything matched.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for(TIMMessage msg : list) {
            //消息的会话类型
            TIMConversationType type = msg.getConversation().getType();
            if(type == TIMConversationType.Group) {
                //若为群聊消息，则获得该消息所在的群聊ID，即groupId
                String groupId = msg.getConversation().getPeer();
                //使用TIMCustomElem获取消息内容
                TIMCustomElem mcc_msg = msg.getElement(1) instanceof TIMCustomElem ? (TIMCustomElem) msg.getElement(1) : null;
                if(peer.equals(groupId) && mcc_msg != null){
                    if(msg.getElement(0) instanceof TIMTextElem){//文字消息Elem为0，其他消息Elem非0
                        // The JSON in element 1 fills the model's remaining fields, while the
                        // displayed text comes from the text element at index 0.
                        TextMessage message = new Gson().fromJson(new String(mcc_msg.getData()), TextMessage.class);
                        TIMTextElem msgText = (TIMTextElem) msg.getElement(0);
                        message.setText(msgText.getText());
                        onMessageReceived(message);
                    }else if(msg.getElement(0) instanceof TIMCustomElem){//其他消息
                        TIMCustomElem mcc_entity = (TIMCustomElem) msg.getElement(0);
                        CustomMessageEntity entity = new Gson().fromJson(new String(mcc_entity.getData()), CustomMessageEntity.class);
                        // Switching on a String needs a non-null type, so a null type throws
                        // NullPointerException here. Only "present" gets its own model; any other
                        // type, such as "like", becomes a CustomMessage that keeps the type
                        // string.
                        switch (entity.getType()){
                            case "present":
                                PresentMessage message = new Gson().fromJson(new String(mcc_msg.getData()), PresentMessage.class);
                                message.setEntity(entity);
                                onMessageReceived(message);
                                break;
                            default:
                                CustomMessage message2 = new Gson().fromJson(new String(mcc_msg.getData()), CustomMessage.class);
                                message2.setType(entity.getType());
                                onMessageReceived(message2);
                                break;
                        }
                    }
                }
            }
        }
        return false;
    }

    public abstract void onMessageReceived(BaseMccMessage msg);
}
