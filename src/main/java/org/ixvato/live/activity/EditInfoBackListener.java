/*
 * Click handler that finishes the EditInfoActivity given to its constructor, closing that screen.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditInfoBackListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    final EditInfoActivity activity;

    EditInfoBackListener(EditInfoActivity editinfoactivity)
    {
        super();
        activity = editinfoactivity;
    }
}
