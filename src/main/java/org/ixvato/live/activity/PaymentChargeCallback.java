/*
 * Receives the charge created for a payment and opens the payment library's PaymentActivity with
 * it. The result comes back under request code 2, which PaymentManager.onPaymentResult checks.
 */
package org.ixvato.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pingplusplus.android.PaymentActivity;

import org.json.JSONException;
import org.ixvato.live.network.ApiCallback;

class PaymentChargeCallback extends ApiCallback {
    final PaymentManager manager;


    PaymentChargeCallback(PaymentManager verifyPayTask, Context context) {
        super(context);
        this.manager = verifyPayTask;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        launchPaymentActivity((String) response);

    }

    public void launchPaymentActivity(String charge) {
        Intent intent = new Intent(manager.context, PaymentActivity.class);
        // manager.context must be an Activity for the cast below to work. The charge string goes
        // into the CHARGE extra unchanged.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        ((Activity) manager.context).startActivityForResult(intent, 2);

    }
}
