/*
 * Turns one-to-one messages from the Tencent IM SDK into PrivateMessageEntity objects for
 * handleMessage, and skips messages marked as deleted. Element 1 of each message carries the
 * entity as JSON. Without a peer uid, every such message is passed on exactly as parsed. With a
 * peer uid, only messages whose sender matches are passed on, after their text, view type,
 * timestamp and raw message are filled in.
 */
package org.ixvato.live.receiver;

import com.google.gson.Gson;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

import java.util.List;

import org.ixvato.live.model.PrivateMessageEntity;

public abstract class PrivateMessageListener implements TIMMessageListener {
    private String peerUid = null;
    private Gson gson=new Gson();
    public PrivateMessageListener(){

    }
    public PrivateMessageListener(String peerUid){
        this.peerUid=peerUid;
    }
    public abstract void handleMessage(PrivateMessageEntity entity );
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage msg : list) {
            if (msg.getConversation().getType() == TIMConversationType.C2C&&msg.status()!=TIMMessageStatus.HasDeleted) {
                TIMCustomElem elem = (TIMCustomElem) msg.getElement(1);
                PrivateMessageEntity entity = gson.fromJson(new String(elem.getData()), PrivateMessageEntity.class);
                if(peerUid==null){
                    handleMessage(entity);
                }else{
                    if (entity.getFrom().getUid().equals(peerUid)) {
                        entity.setMsg(((TIMTextElem) msg.getElement(0)).getText());
                        // View type 1 marks a message this user sent, and 0 marks one that was
                        // received.
                        entity.setItemViewType(msg.isSelf()?1:0);
                        entity.setTimeStamp(msg.timestamp());
                        entity.setMessageEntity(msg);
                        handleMessage(entity);
                    }
                }
            }
        }
        return false;
    }
}
