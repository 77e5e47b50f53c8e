/*
 * Stand-in for the Umeng feedback SDK (replacement): one message of a feedback conversation.
 * type "user_reply" or "dev_reply"; status of a user reply "not_sent", "sending" or "sent";
 * created_at in ms.
 */
package com.umeng.fb.model;

public class Reply {

    public String reply_id;
    public String type;
    public String status;
    public String content;
    public long created_at;

    Reply(String replyId, String type, String status, String content, long createdAt) {
        this.reply_id = replyId;
        this.type = type;
        this.status = status;
        this.content = content;
        this.created_at = createdAt;
    }
}
