/*
 * Stand-in for the QQ app's authorization screen (part of the plain, sign-in QQ stand-in): it
 * approves at once, returning RESULT_OK with the openid, access_token and expires_in extras that
 * Tencent.login put into its intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
