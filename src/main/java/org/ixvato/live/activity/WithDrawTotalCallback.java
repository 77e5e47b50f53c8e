/*
 * Shows the withdrawal totals in hintView through the withdrawlog_hint format string. The
 * arguments are getPass, getIng and getMaxmoney, in that order.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.ixvato.live.R;
import org.ixvato.live.model.WithDrawTotalEntity;
import org.ixvato.live.network.ApiCallback;

class WithDrawTotalCallback extends ApiCallback<WithDrawTotalEntity>
{

    @Override
    public void onSuccess(WithDrawTotalEntity withdrawtotalentity)
    {
        // A null reply leaves the hint text as it was.
        if(withdrawtotalentity != null)
            activity.hintView.setText(String.format(activity.getString(R.string.withdrawlog_hint), new Object[] {
                withdrawtotalentity.getPass(), withdrawtotalentity.getIng(), withdrawtotalentity.getMaxmoney()
            }));
    }

    final WithDrawLogActivity activity;

    WithDrawTotalCallback(WithDrawLogActivity withdrawlogactivity, Context context)
    {
        super(context);
        activity = withdrawlogactivity;
    }
}
