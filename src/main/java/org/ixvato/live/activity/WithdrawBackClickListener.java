/*
 * Click handler that finishes the WithdrawActivity given to its constructor, closing that screen.
 */
package org.ixvato.live.activity;

import android.view.View;

class WithdrawBackClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    final WithdrawActivity activity;

    WithdrawBackClickListener(WithdrawActivity withdrawactivity)
    {
        super();
        activity = withdrawactivity;
    }
}
