/*
 * Turns a successfully sent one-to-one message back into a PrivateMessageEntity for subclasses.
 * Element 1's JSON becomes the entity and element 0's text becomes its msg. View type 1 marks
 * messages sent by the current user and 0 everything else; messages reported as deleted are
 * skipped without calling either abstract method.
 */
package org.ixvato.live.util;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.ixvato.live.model.PrivateMessageEntity;

public abstract class PrivateMessageSendCallBack implements TIMValueCallBack<TIMMessage> {
    private Gson gson = new Gson();

    @Override
    public abstract void onError(int i, String s);

    @Override
    public void onSuccess(TIMMessage timMessage) {
        if (timMessage.status() != TIMMessageStatus.HasDeleted) {
            TIMTextElem textElem = (TIMTextElem) timMessage.getElement(0);
            TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(1);
            PrivateMessageEntity message = gson.fromJson(new String(customElem.getData()), PrivateMessageEntity.class);
            message.setMsg(textElem.getText());
            message.setItemViewType(timMessage.isSelf() ? 1 : 0);
            message.setTimeStamp(timMessage.timestamp());
            message.setMessageEntity(timMessage);
            onSuccess(message);
        }
    }

    public abstract void onSuccess(PrivateMessageEntity privateMessage);
}
