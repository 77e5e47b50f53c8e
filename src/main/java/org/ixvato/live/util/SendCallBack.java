/*
 * Converts a successfully sent group message back into a BaseMccMessage subclass for the caller.
 * Element 1 is parsed as the sender data, and element 0 decides the result type. A text body gives
 * a TextMessage with the text copied in. A custom body is parsed for its type: "present" gives a
 * PresentMessage that keeps the parsed body, and any other type gives a CustomMessage carrying
 * only that type.
 */
package org.ixvato.live.util;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.CustomMessageEntity;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.model.TextMessage;

public abstract class SendCallBack implements TIMValueCallBack<TIMMessage> {

    @Override
    public abstract void onError(int code, String s);

    @Override
    public void onSuccess(TIMMessage timMessage) {
        TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(1);
        // If element 0 is neither a text nor a custom element, neither onSuccess overload is
        // called.
        if (timMessage.getElement(0) instanceof TIMTextElem) {//文字消息
            Gson gson = new Gson();
            TextMessage message = gson.fromJson(new String(customElem.getData()), TextMessage.class);
            message.setText(((TIMTextElem) timMessage.getElement(0)).getText());
            onSuccess(message);
        } else if (timMessage.getElement(0) instanceof TIMCustomElem) {//其他消息
            Gson gson = new Gson();
            CustomMessageEntity entity = gson
                    .fromJson(new String(((TIMCustomElem) timMessage.getElement(0)).getData()), CustomMessageEntity.class);
            switch (entity.getType()) {
                case "present":
                    PresentMessage presentMessage = gson
                            .fromJson(new String(customElem.getData()), PresentMessage.class);
                    presentMessage.setEntity(entity);
                    onSuccess(presentMessage);
                    break;
                default:
                    CustomMessage customMessage = gson
                            .fromJson(new String(customElem.getData()), CustomMessage.class);
                    customMessage.setType(entity.getType());
                    onSuccess(customMessage);
                    break;
            }
        }
    }


    public abstract void onSuccess(BaseMccMessage message);
}
