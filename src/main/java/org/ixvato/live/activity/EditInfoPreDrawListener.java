/*
 * Pre-draw hook on the info screen's signView that sets its gravity from its line count before
 * drawing.
 */
package org.ixvato.live.activity;

import android.view.Gravity;
import android.view.ViewTreeObserver;

class EditInfoPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{

    // 签名多行时左对齐，单行时右对齐
    @Override
    public boolean onPreDraw()
    {
        if(callback.activity.signView.getLineCount() > 1)
            callback.activity.signView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        else
            callback.activity.signView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Returning true lets the draw go ahead. This listener does not remove itself, so the
        // check repeats on each pre-draw pass.
        return true;
    }

    final EditInfoCallback callback;

    EditInfoPreDrawListener(EditInfoCallback editinfocallback)
    {
        super();
        callback = editinfocallback;
    }
}
