/*
 * Click handler that calls startUpload on its EditAvatarActivity, as EditAvatarChooseListener
 * does; the clicked view is ignored.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditAvatarConfirmListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.startUpload();
    }

    final EditAvatarActivity activity;

    EditAvatarConfirmListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
