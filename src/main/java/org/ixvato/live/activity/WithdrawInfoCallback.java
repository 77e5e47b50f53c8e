/*
 * Fills the withdraw form from the server reply: the bean count, the maximum amount, and the
 * alipay user, phone and user name from the extra info. Each view is written only when its value
 * is present, so missing fields keep their current text. A null reply changes nothing.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.text.TextUtils;

import org.ixvato.live.R;
import org.ixvato.live.model.ExtrInfoEntity;
import org.ixvato.live.model.VirtualInfoEntity;
import org.ixvato.live.model.WithDrawEntity;
import org.ixvato.live.network.ApiCallback;

class WithdrawInfoCallback extends ApiCallback<WithDrawEntity>
{

    @Override
    public void onSuccess(WithDrawEntity withdrawentity)
    {
        if(withdrawentity == null)
            return;
        VirtualInfoEntity virtualinfo = withdrawentity.getVirtualinfo();
        // A bean count of 0 is treated as missing and not shown.
        if(virtualinfo != null && virtualinfo.getBeannum() != 0)
        {
            activity.beanNumView.setText("" + virtualinfo.getBeannum());
        }
        if(!TextUtils.isEmpty(withdrawentity.getMaxmoney()))
        {
            // The amount text sits between the withdraw_max_money label and a fixed suffix. For
            // example, "500" gives the label, then "500", then the suffix.
            activity.maxMoneyView.setText(activity.getString(R.string.withdraw_max_money) + withdrawentity.getMaxmoney() + "\u5143");
        }
        ExtrInfoEntity extrinfo = withdrawentity.getExtrinfo();
        if(extrinfo != null)
        {
            // Null and empty strings both count as absent.
            if(!TextUtils.isEmpty(extrinfo.getAlipayuser()))
                activity.alipayView.setText(extrinfo.getAlipayuser());
            if(!TextUtils.isEmpty(extrinfo.getPhone()))
                activity.phoneView.setText(extrinfo.getPhone());
            if(!TextUtils.isEmpty(extrinfo.getUsername()))
                activity.usernameView.setText(extrinfo.getUsername());
        }
    }

    final WithdrawActivity activity;

    WithdrawInfoCallback(WithdrawActivity withdrawactivity, Context context)
    {
        super(context);
        activity = withdrawactivity;
    }
}
