/* Stand-in for the Ping++ payment SDK (plain, billing): started for result with the charge JSON in
 * the extra "com.pingplusplus.android.PaymentActivity.CHARGE", it pays nothing and finishes at
 * once with RESULT_OK and the extras "pay_result", "error_msg" and "extra_msg". pay_result is
 * "fail" (unpaid) unless a test has set nextResult before the activity starts; each start uses
 * nextResult once and puts it back to "fail". App code never sets it. */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    /** Test hook: the pay_result of the next payment ("success", "fail", "cancel", "invalid"). */
    public static String nextResult = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = nextResult;
        nextResult = "fail";
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", "fail".equals(result) ? "unpaid" : "");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
