/* Stand-in for the Xiaomi push SDK (plain): a pushed message (pass-through or notification). */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
