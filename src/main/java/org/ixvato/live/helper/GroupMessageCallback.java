/*
 * Turns a received group instant message into one of the app's message models and hands it to the
 * subclass through onMessage. A message is read as two elements: element 0 is either text or a
 * custom element whose JSON carries a type, and element 1 is a custom element whose JSON is parsed
 * by Gson into the model. Text yields a TextMessage, the type "present" yields a PresentMessage,
 * and any other type yields a CustomMessage.
 */
package org.ixvato.live.helper;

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

public abstract class GroupMessageCallback implements TIMValueCallBack {

  @Override
  public void onSuccess(Object data) {
    handleMessage((TIMMessage) data);
  }

  public void handleMessage(TIMMessage msg) {
    // Element 1 is cast before element 0 is inspected, so every message passed here needs a custom
    // element at index 1.
    TIMCustomElem customElem = (TIMCustomElem) msg.getElement(1);
    if (msg.getElement(0) instanceof TIMTextElem) {
      TextMessage message = new Gson().fromJson(new String(customElem.getData()), TextMessage.class);
      message.setText(((TIMTextElem) msg.getElement(0)).getText());
      onMessage(message);
    } else if (msg.getElement(0) instanceof TIMCustomElem) {
      TIMCustomElem customEntity = (TIMCustomElem) msg.getElement(0);
      CustomMessageEntity entity =
          new Gson().fromJson(new String(customEntity.getData()), CustomMessageEntity.class);
      // A "present" message keeps the whole parsed entity, while any other type copies only the
      // type string into a CustomMessage; if element 0 is neither text nor custom, nothing is
      // delivered.
      switch (entity.getType()) {
        case "present": {
          PresentMessage message =
              new Gson().fromJson(new String(customElem.getData()), PresentMessage.class);
          message.setEntity(entity);
          onMessage(message);
          break;
        }
        default: {
          CustomMessage message = new Gson().fromJson(new String(customElem.getData()), CustomMessage.class);
          message.setType(entity.getType());
          onMessage(message);
          break;
        }
      }
    }
  }

  public abstract void onMessage(BaseMccMessage msg);
}
