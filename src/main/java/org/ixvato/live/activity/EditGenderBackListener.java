/*
 * Click handler that finishes the EditGenderActivity given to its constructor, closing that
 * screen.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditGenderBackListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    final EditGenderActivity activity;

    EditGenderBackListener(EditGenderActivity editgenderactivity)
    {
        super();
        activity = editgenderactivity;
    }
}
