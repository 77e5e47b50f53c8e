/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): receives new messages on the main thread. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true keeps the messages from the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
