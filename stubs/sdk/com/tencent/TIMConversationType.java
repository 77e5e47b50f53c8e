/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): kind of conversation. */
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
