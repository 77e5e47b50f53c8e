/*
 * Click handler that calls startUpload on its EditAvatarActivity; the clicked view is ignored.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditAvatarChooseListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.startUpload();
    }

    final EditAvatarActivity activity;

    EditAvatarChooseListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
