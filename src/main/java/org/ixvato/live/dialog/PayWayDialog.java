/*
 * A payment-method picker for MyCoinActivity. The constructor inflates the layout, hooks up the
 * confirm text and the two radio buttons, and hides any method the app-wide payTypeList leaves
 * out. Checking a radio moves the check-mark drawable onto it. Confirming sets the static isToPay
 * flag, then hands the activity, the chosen method code and the coin from setCoin to
 * PayCoinActivity.verifyPayment, and dismisses.
 */
package org.ixvato.live.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.activity.MyCoinActivity;
import org.ixvato.live.activity.PayCoinActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.Coin;

public class PayWayDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private MyCoinActivity myActivity;

	public PayWayDialog(MyCoinActivity activity) {
		super(activity, R.style.alert_dialog);
		this.myActivity = activity;
		setCanceledOnTouchOutside(true);
		init();
	}

	public static boolean isToPay = false;

	private TextView payway_ok;
	private RadioButton zhifubaoRadio, weixinRadio;
	private Coin coin;

	public void setCoin(Coin coin) {
		this.coin = coin;
	}

	private void init() {
		setContentView(R.layout.dialog_item_mycoin_click_layout);
		initView();

	}

	private void initView() {
		payway_ok = (TextView) findViewById(R.id.payway_ok);
		zhifubaoRadio = (RadioButton) findViewById(R.id.way_zhifubao);
		weixinRadio = (RadioButton) findViewById(R.id.way_weixin);

		payway_ok.setOnClickListener(this);
		zhifubaoRadio.setOnCheckedChangeListener(this);
		weixinRadio.setOnCheckedChangeListener(this);
		changePayWay();
	}

	// Shows only the payment types the server enabled; all are shown when no list is set
	private void changePayWay() {
		// Each flag is 0 when there is no list, 1 when the type is listed and 2 when a list exists
		// without it; only 2 hides the button. For example, a list of just "wxpay" hides the
		// zhifubao radio and shows the weixin one, and an empty array hides both.
		int alipay = 0;
		int wxpay = 0;
		if (MyApplication.getInstance().payTypeList != null) {
			alipay = 2;
			wxpay = 2;
			for (int i = 0; i < MyApplication.getInstance().payTypeList.length; i++) {
				if (MyApplication.getInstance().payTypeList[i].equals("alipay")) {
					alipay = 1;
				}
				if (MyApplication.getInstance().payTypeList[i].equals("wxpay")) {
					wxpay = 1;
				}
			}
		}
		if (alipay != 2) {
			zhifubaoRadio.setVisibility(View.VISIBLE);
		} else {
			zhifubaoRadio.setVisibility(View.GONE);
		}
		if (wxpay != 2) {
			weixinRadio.setVisibility(View.VISIBLE);
		} else {
			weixinRadio.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payway_ok:
			isToPay = true;
			// coin is whatever setCoin last stored, and the dialog closes right after the
			// hand-off.
			PayCoinActivity.getInstance().verifyPayment(myActivity, getSwitchNum(), coin);
			dismiss();
			break;
		default:
			break;
		}
	}

	private int getSwitchNum() {
		// The code is 1 for the weixin radio and 0 otherwise. Both the zhifubao choice and the
		// case where neither radio is checked yield 0.
		if(weixinRadio.isChecked()){
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled. Both buttons get their left icon again and
		// only the checked one gets the right check mark, so the unchecked event needs no work.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.way_zhifubao:
				weixinRadio.setCompoundDrawables(getRightDrawable(R.drawable.way_pay_wechat), null, null, null);
				zhifubaoRadio.setCompoundDrawables(getRightDrawable(R.drawable.way_pay_zhifubao), null, getRightDrawable(R.drawable.way_pay_ok), null);
				break;
			case R.id.way_weixin:
				weixinRadio.setCompoundDrawables(getRightDrawable(R.drawable.way_pay_wechat), null, getRightDrawable(R.drawable.way_pay_ok), null);
				zhifubaoRadio.setCompoundDrawables(getRightDrawable(R.drawable.way_pay_zhifubao), null, null, null);
				break;
			default:
				break;
			}
		}
	}

	private Drawable getRightDrawable(int id) {
		Drawable img = getContext().getResources().getDrawable(id);
		// Bounds must be set here because setCompoundDrawables draws with the drawable's own
		// bounds, not its intrinsic size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		return img;
	}

}
