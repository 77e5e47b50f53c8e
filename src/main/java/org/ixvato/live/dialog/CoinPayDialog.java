/*
 * Lets the user pick a pay way for a Coin and passes the choice to PaymentManager.verifyPayment.
 * The constructor inflates the layout and binds the views. It then hides radios according to
 * MyApplication's payWays list. Checking a radio redraws both radios so that only the checked one
 * shows the tick icon. The coin comes from setCoin, which must be called before the confirm button
 * is pressed, or verifyPayment receives null.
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
import org.ixvato.live.activity.PaymentManager;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.Coin;

public class CoinPayDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Static, so it is shared by every instance and outlives the dialog. It is set true on confirm
	 * and is not cleared in this class.
	 */
	public static boolean payInProgress = false;
	private MyCoinActivity activity;
	private Coin coin;
	
	private RadioButton weixinRadio;
	private RadioButton zhifubaoRadio;
	private TextView payButton;
	
	public CoinPayDialog(MyCoinActivity activity) {
	    super(activity, R.style.alert_dialog);
	    this.activity = activity;
	    setCanceledOnTouchOutside(true);
	    initLayout();
	}
	
	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set here
	 * from the drawable's minimum size.
	 */
	private Drawable loadIconDrawable(int res) {
		Drawable icon = getContext().getResources().getDrawable(res);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		return icon;
	}
	
	private void initLayout() {
		setContentView(R.layout.dialog_item_mycoin_click_layout);
		bindViews();
	}
	
	private void bindViews() {
		payButton = findViewById(R.id.payway_ok);
		zhifubaoRadio = findViewById(R.id.way_zhifubao);
	    weixinRadio = findViewById(R.id.way_weixin);
	    
	    payButton.setOnClickListener(this);
	    zhifubaoRadio.setOnCheckedChangeListener(this);
	    weixinRadio.setOnCheckedChangeListener(this);
	    // Runs after the checked-change listeners are attached, so the
	    // weixinRadio.setChecked(true) inside also sets the tick icons.
	    updatePayWayVisibility();
	}
	
	// 2 hides a pay way; without a pay way list both stay visible
	private void updatePayWayVisibility() {
		// Values are 0 when there is no list, 1 when the way is found, and 2 when it is hidden.
		// For example, payWays = {"wxpay"} leaves zhifubao at 2 and sets weixin to 1: the zhifubao
		// radio is removed and weixin is checked.
		int zhifubao_visibility = 0, weixin_visibility = 0;
		if(MyApplication.getInstance().payWays!=null){
			zhifubao_visibility = weixin_visibility = 2;
			for(int i=0;i < MyApplication.getInstance().payWays.length;i++) {
				if(MyApplication.getInstance().payWays[i].equals("alipay")) {
					zhifubao_visibility = 1;
				}
				if(MyApplication.getInstance().payWays[i].equals("wxpay")) {
					weixin_visibility = 1;
				}
			}
		}
		
		if(zhifubao_visibility != 2) {
			zhifubaoRadio.setVisibility(View.VISIBLE);
		} else {
			zhifubaoRadio.setVisibility(View.GONE);
			// 支付宝不可用时选中微信，不按隐藏的支付宝付款
			weixinRadio.setChecked(true);
		}
		if(weixin_visibility != 2) {
			weixinRadio.setVisibility(View.VISIBLE);
		} else {
			weixinRadio.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns 1 for weixin and 0 otherwise, so a dialog with neither radio checked pays with way
	 * 0.
	 */
	private int getSelectedPayWay(){
		int ret = 0;
		if (weixinRadio.isChecked()) {
			ret = 1;
		}
		return ret;
	}

	public void setCoin(Coin coin) {
		this.coin = coin;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    // The radio being unchecked also fires with isChecked false. It is ignored, because the
	    // newly checked radio's branch redraws both radios.
	    if (isChecked) {
	      switch (buttonView.getId()) {
	        case R.id.way_zhifubao:
	          weixinRadio.setCompoundDrawables(loadIconDrawable(R.drawable.way_pay_wechat), null, null, null);
	          zhifubaoRadio.setCompoundDrawables(loadIconDrawable(R.drawable.way_pay_zhifubao), null, loadIconDrawable(R.drawable.way_pay_ok), null);
	          break;
	        case R.id.way_weixin:
	          weixinRadio.setCompoundDrawables(loadIconDrawable(R.drawable.way_pay_wechat), null, loadIconDrawable(R.drawable.way_pay_ok), null);
	          zhifubaoRadio.setCompoundDrawables(loadIconDrawable(R.drawable.way_pay_zhifubao), null, null, null);
	          break;
	        default:
	          break;
	      }
	    }
  }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.payway_ok:
	    	// Set before the call, so verifyPayment already sees the flag as true.
	    	payInProgress = true;
			PaymentManager manager = PaymentManager.getInstance();
			manager.verifyPayment(activity, getSelectedPayWay(), coin);
			dismiss();
			break;
	    }
	}
}
