/*
 * Click handler that finishes the EditAvatarActivity given to its constructor, closing that
 * screen.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditAvatarBackListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    final EditAvatarActivity activity;

    EditAvatarBackListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
