/*
 * Runs a coin purchase in three steps. verifyPayment stores the context and coin package.
 * pullPayment asks the server for a charge and hands it to the Ping++ PaymentActivity.
 * onActivityResult reads the outcome and credits the coins. One shared instance from getInstance
 * carries the context, coin and count between these calls, so verifyPayment must run before the
 * result arrives, and the result handler clears the shared instance when it is done.
 */
package org.ixvato.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pingplusplus.android.PaymentActivity;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.http.QGHttpHandler;
import org.ixvato.live.http.QGHttpRequest;
import org.ixvato.live.model.Coin;
import org.ixvato.live.util.CoinModifyUtil;

import utils.DebugUtils;

public class PayCoinActivity {
    /**
     * Shared instance; onActivityResult sets it back to null, so the next getInstance after a
     * finished payment builds a new object with empty state.
     */
    public static PayCoinActivity val;

    public static PayCoinActivity getInstance() {
        if (val == null) {
            val = new PayCoinActivity();
        }
        return val;
    }

    // 微信支付和支付宝支付
    private int count = 0;
    /**
     * The context must be an Activity, because pullPayment casts it to start the payment screen
     * for a result.
     */
    private Context context;

    private Coin coin;

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to pick out
     * the payment screen's reply.
     */
    public static final int REQUEST_CODE_PAYMENT = 2;

    public PayCoinActivity() {

    }

    /**
     * paymode 0 selects the "alipay" channel and 1 the "wx" channel; any other value stores the
     * coin and context but starts no request.
     */
    public void verifyPayment(Context context, int paymode, Coin coin) {

        this.coin = coin;
        this.context = context;
        switch (paymode) {
            case 0:
                pullPayment("alipay");
                break;
            case 1:
                pullPayment("wx");
                break;
            default:
                break;
        }
    }

    private void pullPayment(String paymode) {
        // Remembers how many coins this purchase buys, so onActivityResult can credit them without
        // the Coin object.
        this.count = coin.getCoinnum();
        Object[] values = {String.valueOf(coin.getMoneynum() / 100), String.valueOf(coin.getCoinnum())};
        QGHttpRequest.getInstance().getPaymentCharge(this.context, paymode, coin.getMoneynum(), coin.getCoinnum(), new QGHttpHandler<String>(this.context) {
            @Override
            public void onGetDataSuccess(String data) {

                // The server's charge reply is passed unchanged as the charge extra the payment
                // screen expects.
                Intent intent = new Intent(PayCoinActivity.this.context, PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                ((Activity) PayCoinActivity.this.context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        });
    }


    /**
     * Maps the pay_result string to a code: success 0, fail 1, cancel 2, invalid 3, and anything
     * else stays -1. Cancel shows nothing, while both invalid and unrecognised results fall
     * through to the unknown-failure message.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int i = -1;
        DebugUtils.error("wwww", "===" + requestCode);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            DebugUtils.error("wwww", "===" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                DebugUtils.error("wwww", "==ddddddddddddddddddddddd=" + result);
                if (result != null) {
                    switch (result) {
                        case "success":
                            i = 0;
                            break;
                        case "fail":
                            i = 1;
                            break;
                        case "cancel":
                            i = 2;
                            break;
                        case "invalid":
                            i = 3;
                            break;
                        default:
                            break;
                    }
                    switch (i) {
                        case 0:
                            DebugUtils.error("wwww", "==ddddddddddddddddddddddd=");
                            // Credits the coins locally: a user holding 50 coins who bought a
                            // 100-coin package now has 150, and CoinModifyUtil receives the same
                            // 100.
                            int value = MyApplication.getInstance().getUserinfo().getCoinnum();
                            value += this.count;
                            MyApplication.getInstance().getUserinfo().setCoinnum(value);
                            CoinModifyUtil.modifyCoin(context, this.count);
                            Toast.makeText(context, context.getResources().getString(R.string.payment_success), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(context, context.getResources().getString(R.string.payment_failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            break;
                        default:
                            Toast.makeText(context, context.getResources().getString(R.string.payment_failed_unknown), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }
        // Runs for every request code and result, so any returned result ends this purchase's
        // shared state.
        val = null;
    }
}
