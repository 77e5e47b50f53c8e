/*
 * Next-button handler for the welcome pages. Only when the current item is pageBackgrounds.length
 * - 1 does it send 1 to open login; other clicks do nothing.
 */
package org.ixvato.live.activity;

import android.view.View;

class WelcomeNextClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if(activity.viewPager.getCurrentItem() == activity.pageBackgrounds.length - 1)
            activity.handler.sendEmptyMessage(1);
    }

    final WelcomeActivity activity;

    WelcomeNextClickListener(WelcomeActivity welcomeactivity)
    {
        super();
        activity = welcomeactivity;
    }
}
