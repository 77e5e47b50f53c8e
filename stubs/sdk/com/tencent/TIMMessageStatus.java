/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): state of a message. */
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
