/*
 * Click handler that finishes the WithDrawLogActivity given to its constructor, closing that
 * screen.
 */
package org.ixvato.live.activity;

import android.view.View;

class WithDrawLogBackListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    final WithDrawLogActivity activity;

    WithDrawLogBackListener(WithDrawLogActivity withdrawlogactivity)
    {
        super();
        activity = withdrawlogactivity;
    }
}
