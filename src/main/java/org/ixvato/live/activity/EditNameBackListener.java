/*
 * Click handler that finishes the EditNameActivity given to its constructor, closing that screen.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditNameBackListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    final EditNameActivity activity;

    EditNameBackListener(EditNameActivity editnameactivity)
    {
        super();
        activity = editnameactivity;
    }
}
