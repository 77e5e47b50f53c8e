/*
 * Handles the update dialog's "not now" button. For a forced update it finishes the activity;
 * otherwise the dialog's own dismissal is all that happens.
 */
package org.ixvato.live.helper;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;
    final boolean forceExit;

    UpdateCancelListener(UpdateChecker checker, boolean forceExit) {
        this.checker = checker;
        this.forceExit = forceExit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // checker.context must be an Activity here, or the cast throws ClassCastException.
        if (forceExit) {

            ((Activity) checker.context).finish();

        }
    }
}
