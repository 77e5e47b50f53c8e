/* Stand-in for the Umeng analytics SDK (plain): events are recorded nowhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Does nothing in this stub, while Umeng records the event.
     */
    public static void onEvent(Context context, String eventId) {
    }
}
