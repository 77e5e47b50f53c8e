/*
 * Touch handler on the name field that clears the text when a finger lifts over the right compound
 * drawable. It returns false, so the field still handles every touch itself.
 */
package org.ixvato.live.activity;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class EditNameClearTouchListener
    implements android.view.View.OnTouchListener
{

    EditNameClearTouchListener(EditNameActivity editnameactivity)
    {
        super();
        activity = editnameactivity;
    }

    // 抬起手指时若落在右侧清除图标上则清空输入
    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        case MotionEvent.ACTION_UP:
            // Index 2 of getCompoundDrawables is the right drawable.
            Drawable drawable = activity.nameEdit.getCompoundDrawables()[2];
            // The hit zone begins twice the icon width plus the right padding left of the field's
            // right edge. For example, right 1000, icon 40 and padding 20 give rawX ≥ 920.
            if(drawable != null && motionevent.getRawX() >= (float)(activity.nameEdit.getRight() - 2 * drawable.getBounds().width() - activity.nameEdit.getPaddingRight()))
                activity.nameEdit.setText("");
            break;

        default:
            break;
        }
        return false;
    }

    final EditNameActivity activity;
}
