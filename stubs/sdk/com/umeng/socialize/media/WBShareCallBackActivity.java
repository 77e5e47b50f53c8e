/*
 * Stand-in for the Umeng share SDK (plain): the Weibo share callback screen. Shares complete
 * without it, so when started it just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
