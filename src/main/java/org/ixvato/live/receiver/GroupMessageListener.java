/*
 * Receives message batches from the Tencent IM SDK and turns messages for one group into app
 * message objects, which it passes to handleMessage. Element 1 of each message must be a custom
 * element holding JSON, and that JSON is parsed into TextMessage, PresentMessage or CustomMessage
 * depending on element 0. Element 0's text or custom data is then merged into the parsed object.
 * Messages from other conversation types or other groups are ignored.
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

public abstract class GroupMessageListener implements TIMMessageListener {
    String groupId;
    private Gson gson=new Gson();
    public GroupMessageListener(String groupId){
        this.groupId=groupId;
    }
    public abstract void handleMessage(BaseMccMessage message);

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage msg : list) {
            if (msg.getConversation().getType() == TIMConversationType.Group) {
                String  peer = msg.getConversation().getPeer();
                // The count and type checks make elem null, rather than throwing, when index 1 is
                // missing or is not custom data.
                TIMCustomElem elem = msg.getElementCount() > 1 && msg.getElement(1) instanceof TIMCustomElem ? (TIMCustomElem) msg.getElement(1) : null;
                // A message without the envelope element has no sender and is skipped.
                if (groupId.equals(peer) && elem != null) {
                    if (msg.getElement(0) instanceof TIMTextElem) {
                        TextMessage m = gson.fromJson(new String(elem.getData()),TextMessage.class);
                        m.setText(((TIMTextElem) msg.getElement(0)).getText());
                        handleMessage(m);
                    } else if (msg.getElement(0) instanceof TIMCustomElem) {
                        // Element 0's JSON picks the subtype. Type "present" yields a
                        // PresentMessage carrying the whole entity, and any other type yields a
                        // CustomMessage that receives only the type and text.
                        CustomMessageEntity entity = gson.fromJson(new String(((TIMCustomElem) msg.getElement(0)).getData()),CustomMessageEntity.class);
                        switch (entity.getType()){
                            case "present":
                                PresentMessage m =  gson.fromJson(new String(elem.getData()),PresentMessage.class);
                                m.setEntity(entity);
                                handleMessage(m);
                                break;
                            default:
                                CustomMessage m1 =  gson.fromJson(new String(elem.getData()),CustomMessage.class);
                                m1.setType(entity.getType());
                                m1.setText(entity.getText());
                                handleMessage(m1);
                        }
                    }
                }
            }
        }
        // Returns false, so the batch is not marked as consumed and other listeners registered
        // with the SDK still receive it.
        return false;
    }

}
