package org.ixvato.live.activity;

import android.view.ViewTreeObserver;

class EditInfoPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{

    // 签名多行时左对齐，单行时右对齐
    @Override
    public boolean onPreDraw()
    {
        // 19 is Gravity.CENTER_VERTICAL|LEFT (16|3) and 21 is CENTER_VERTICAL|RIGHT (16|5).
        if(callback.activity.signView.getLineCount() > 1)
            callback.activity.signView.setGravity(19);
        else
            callback.activity.signView.setGravity(21);
        // Returning true lets the current frame draw.
        return true;
    }

    final EditInfoCallback callback;

    EditInfoPreDrawListener(EditInfoCallback editinfocallback)
    {
        super();
        callback = editinfocallback;
    }
}
