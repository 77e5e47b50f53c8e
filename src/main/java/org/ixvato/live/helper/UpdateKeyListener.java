/*
 * Makes the back key on a forced update dialog finish the activity behind it.
 */
package org.ixvato.live.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final UpdateChecker checker;

    UpdateKeyListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, while other keys return false and keep their
        // default handling. The cast needs checker.context to be an Activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ((Activity) checker.context).finish();
                return true;
            default:
                return false;
        }
    }
}
