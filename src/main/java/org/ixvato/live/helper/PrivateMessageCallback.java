/*
 * Turns a one-to-one IM message into a PrivateMessageEntity and passes it to the subclass through
 * onPrivateMessage, skipping messages marked deleted. Text is read from element 0 and a JSON
 * custom element from element 1, the layout MessageSender builds.
 */
package org.ixvato.live.helper;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.ixvato.live.model.PrivateMessageEntity;

public abstract class PrivateMessageCallback implements TIMValueCallBack {

  private Gson gson = new Gson();

  @Override
  public void onSuccess(Object data) {
    handleMessage((TIMMessage) data);
  }

  public void handleMessage(TIMMessage msg) {
    if (msg.status() == TIMMessageStatus.HasDeleted) {
      return;
    }

    TIMTextElem elem = (TIMTextElem) msg.getElement(0);
    TIMCustomElem customElem = (TIMCustomElem) msg.getElement(1);
    PrivateMessageEntity entity =
        gson.fromJson(new String(customElem.getData()), PrivateMessageEntity.class);

    entity.setMsg(elem.getText());
    // View type 1 marks messages this user sent and 0 marks received ones; the raw TIMMessage is
    // kept on the entity.
    entity.setItemViewType(msg.isSelf() ? 1 : 0);
    entity.setTimeStamp(msg.timestamp());
    entity.setMessageEntity(msg);

    onPrivateMessage(entity);
  }

  public abstract void onPrivateMessage(PrivateMessageEntity msg);
}
