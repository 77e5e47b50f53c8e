/*
 * Each click sends the activity's gender as a string to LiveApi.updateUserInfo, with the other
 * three value arguments null. GenderSaveCallback handles the reply.
 */
package org.ixvato.live.activity;

import android.view.View;

import org.ixvato.live.network.LiveApi;

class GenderSaveClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        LiveApi.getInstance().updateUserInfo(activity, null, String.valueOf(activity.gender), null, null, new GenderSaveCallback(this, activity));
    }

    final EditGenderActivity activity;

    GenderSaveClickListener(EditGenderActivity editgenderactivity)
    {
        super();
        activity = editgenderactivity;
    }
}
