/*
 * Opens settlement.html in WebViewActivity, passing its fixed address in the "url" extra. This
 * screen is not finished, so it stays below the web view.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.view.View;

class WithdrawProtocolClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "http://liveapi.example/static/settlement.html");
        activity.startActivity(intent);
    }

    final WithdrawActivity activity;

    WithdrawProtocolClickListener(WithdrawActivity withdrawactivity)
    {
        super();
        activity = withdrawactivity;
    }
}
