/*
 * Coordinates a coin top-up. verifyPayment stores the coin package and context, maps the channel
 * index to a channel name and asks LiveApi for a charge; the charge callback then launches the
 * payment screen. When that screen returns, onPaymentResult reads the pay_result extra. On success
 * it credits coinNum to the current user and to CoinHelper; on failure or an unknown result it
 * shows a toast. It then drops the shared instance. The calls must run in that order on the same
 * instance, because the result handler reads the coinNum and context set during verifyPayment.
 */
package org.ixvato.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.CoinHelper;
import org.ixvato.live.model.Coin;
import org.ixvato.live.network.LiveApi;

import utils.LogUtils;

public class PaymentManager {

	public static PaymentManager instance;
	Context context;
	private Coin coin;
	/**
	 * The number of coins for the current purchase; it is credited only on success.
	 */
	private int coinNum=0;

	/**
	 * Creates the instance on first use, or again after onPaymentResult has cleared it.
	 */
	public static PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}

		return instance;
	}

	private void startPayment(String channel) {
		// The coin count is captured at the start of the request, so it is the amount credited
		// when the result arrives.
		coinNum = coin.getCoinnum();
		Object[] messages = new Object[]{String.valueOf(coin.getMoneynum() / 100), String.valueOf(coin.getCoinnum())};

		// The money amount and coin count are sent as stored in the Coin. PaymentChargeCallback
		// opens the payment screen with the returned charge.
		LiveApi.getInstance()
				.payLiveCharge(context, channel, coin.getMoneynum(), coin.getCoinnum(),
						new PaymentChargeCallback(this, context));

	}

	/**
	 * 充值判断
	 *
	 * @param requestCode
	 * @param resultCode
	 */
	protected void onPaymentResult(int requestCode, int resultCode, Intent data) {

		int payResult = -1; // 0表示支付成功,1表示支付失败,2表示支付已取消,3表示传入参数无效,-1表示未知错误
		LogUtils.debug("wwww", "===" + requestCode);

		// Only request code 2, the code PaymentChargeCallback uses, is handled. Any other code
		// goes straight to clearing the instance.
		if (requestCode == 2) {
			LogUtils.debug("wwww", "===" + resultCode);

			// Any result code other than RESULT_OK ends without a toast or a coin change.
			if (resultCode == Activity.RESULT_OK) {
				/**
				 * 当 resultCode 为
				 * Activity.RESULT_OK，回调 intent 参数中包含一个 "pay_result"的变量，
				 * 用于判断支付是否成功。 该变量值可能为 "success"、"fail"、"cancel" 和
				 * "invalid"，其含义为： success---支付成功 fail-----支付失败 cancel----支付操作被取消
				 * invalid---付款参数非法
				 */

				String result = data.getExtras().getString("pay_result");

				LogUtils.debug("wwww", "==ddddddddddddddddddddddd=" + result);

				if (result != null) {

					// An unrecognised pay_result leaves payResult at -1, which reaches the default
					// branch and its unknown-failure toast. "invalid" maps to 3 and reaches the
					// default branch too.
					switch (result) {
						case "success":
							payResult = 0;
							break;
						case "fail":
							payResult = 1;
							break;
						case "cancel":
							payResult = 2;
							break;
						case "invalid":
							payResult = 3;
							break;
					}

					switch (payResult) {
						case 0:// 成功
							LogUtils.debug("wwww", "==ddddddddddddddddddddddd=");
							// The in-memory balance rises by coinNum; for example, 100 held plus a
							// 60-coin package gives 160.
							int mCoin = MyApplication.getInstance().getCurrentUser().getCoinnum() + coinNum;
							MyApplication.getInstance().getCurrentUser().setCoinnum(mCoin);// 设置金币

							CoinHelper.addCoins(context, coinNum);

							Toast.makeText(context, context.getResources().getString(R.string.payment_success), Toast.LENGTH_SHORT).show();
							break;
						case 1:// 支付失败
							Toast.makeText(context, context.getResources().getString(R.string.payment_failed), Toast.LENGTH_SHORT).show();
							break;

						case 2: // 支付被取消
							// Cancellation is silent.
							break;
						default:
							Toast.makeText(context, context.getResources().getString(R.string.payment_failed_unknown), Toast.LENGTH_SHORT).show();
							break;
					}

				}
			}
		}
		// The instance is cleared on every path, so the next payment starts with a fresh manager.
		instance = null;
	}

	public void verifyPayment(final Context context, int channel, Coin coin) {
		this.coin = coin;

		this.context = context;

		// Index 0 selects "alipay" and 1 selects "wx"; any other index stores the coin and context
		// but starts no request.
		switch (channel) {
			case 0:// 支付宝
				startPayment("alipay");
				break;
			case 1:// 微信
				startPayment("wx");
				break;
			default:
				break;
		}
	}
}
