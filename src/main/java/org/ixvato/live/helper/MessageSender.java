/*
 * Builds and sends Tencent IM messages for the live app. Each message gets two elements: first the
 * content (text, or a custom element whose JSON has a type and, for presents, gift details), then
 * a custom element holding the Gson-serialized BaseMccMessage with the current user as sender.
 * GroupMessageCallback and PrivateMessageCallback read back this same two-element layout. Group
 * sends look up the conversation by group id, and the private send looks it up by the recipient's
 * uid.
 */
package org.ixvato.live.helper;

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

public class MessageSender {

  private static MessageSender instance;

  /**
   * The sender is taken from the application's current user; to is null for group messages, so
   * only one-to-one messages name a recipient. getBytes uses the platform default charset, which
   * matches the new String(bytes) used by the receiving callbacks.
   */
  private TIMCustomElem buildCustomElem(MessageInfo to) {
    TIMCustomElem customElem = new TIMCustomElem();


    MessageInfo from = new MessageInfo(MyApplication.getInstance().getCurrentUser());

    BaseMccMessage message = new BaseMccMessage();
    message.setFrom(from);
    message.setTo(to);

    customElem.setData(new Gson().toJson(message, BaseMccMessage.class).getBytes());
    return customElem;
  }

  /**
   * Differs from buildTextMessage only in filling the recipient into the trailing custom element.
   */
  private TIMMessage buildTextAndCustomMessage(String msg, MessageInfo messageInfo) {
    TIMMessage message = new TIMMessage();
    TIMTextElem body = new TIMTextElem();
    body.setText(msg);
    message.addElement(body);
    message.addElement(buildCustomElem(messageInfo));

    return message;
  }

  public static MessageSender getInstance() {
    if (instance == null) {
      instance = new MessageSender();
    }
    return instance;
  }

  public TIMMessage buildTextMessage(String msg) {
    TIMMessage message = new TIMMessage();
    TIMTextElem body = new TIMTextElem();
    body.setText(msg);
    message.addElement(body);
    message.addElement(buildCustomElem(null));

    return message;
  }

  public TIMMessage buildTypeMessage(MessageType messageType) {
    TIMMessage message = new TIMMessage();
    TIMCustomElem customElem = new TIMCustomElem();
    JsonObject data = new JsonObject();
    // Element 0 carries only the type value, which GroupMessageCallback reads to choose the model
    // for element 1.
    data.addProperty("type", messageType.getValue());
    customElem.setData(data.toString().getBytes());

    message.addElement(customElem);
    message.addElement(buildCustomElem(null));
    return message;
  }

  public TIMMessage buildPresentMessage(PresentEntity entity, int presentnum, int count,
      long sendtimer) {
    TIMMessage message = new TIMMessage();
    TIMCustomElem customElem = new TIMCustomElem();

    // Gift picture name, display name and coin cost come from the entity, while presentnum, count
    // and sendtimer are the caller's values.
    JsonObject data = new JsonObject();
    data.addProperty("type", MessageType.PRESENT.getValue());
    data.addProperty("picname", entity.getPicname());
    data.addProperty("showname", entity.getShowname());
    data.addProperty("coinnum", entity.getCoinnum());
    data.addProperty("presentnum", presentnum);
    data.addProperty("sendtimer", sendtimer);
    data.addProperty("count", count);

    customElem.setData(data.toString().getBytes());

    message.addElement(customElem);
    message.addElement(buildCustomElem(null));
    return message;
  }

  public void sendTextToGroup(String msg, String groupId, GroupMessageCallback callback) {
    TIMConversation conversation =
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    conversation.sendMessage(buildTextMessage(msg), callback);
  }

  public void sendTextToUser(String msg, MessageInfo messageInfo, PrivateMessageCallback callback) {
    // The one-to-one conversation id is the recipient's uid as decimal text, so uid 42 becomes
    // "42".
    TIMConversation conversation =
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(messageInfo.getUid()));
    conversation.sendMessage(buildTextAndCustomMessage(msg, messageInfo), callback);
  }

  public void sendTypeToGroup(MessageType messageType, String groupId,
      GroupMessageCallback callback) {
    TIMConversation conversation =
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    conversation.sendMessage(buildTypeMessage(messageType), callback);
  }

  public void sendPresentToGroup(PresentEntity entity, int presentNum, int count, long sendTime,
      String groupId,
      GroupMessageCallback callback) {

    TIMConversation conversation =
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    conversation.sendMessage(buildPresentMessage(entity, presentNum, count, sendTime), callback);
  }
}
