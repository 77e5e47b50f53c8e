/*
 * Sends the push SDK's log output to the Android debug log under one fixed tag.
 */
package org.ixvato.live.helper;

import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

final class PushLogger implements LoggerInterface {

    /**
     * Tags passed in by the SDK are dropped, so every line uses the fixed tag.
     */
    @Override
    public void setTag(String tag) {
        // ignore
    }

    @Override
    public void log(String content, Throwable t) {
        Log.d("org.ixvato.live", content, t);
    }

    @Override
    public void log(String content) {
        Log.d("org.ixvato.live", content);
    }
}
