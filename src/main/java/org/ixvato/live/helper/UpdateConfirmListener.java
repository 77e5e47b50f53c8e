/*
 * Handles the update dialog's confirm button. It starts UpdateService when external storage is
 * mounted and otherwise shows a toast asking for an SD card.
 */
package org.ixvato.live.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import org.ixvato.live.service.UpdateService;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;

    UpdateConfirmListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Storage state is read when the button is clicked.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent updateIntent = new Intent(checker.context, UpdateService.class);
            // The intent carries no extras.
            checker.context.startService(updateIntent);
        } else {
            Toast.makeText(checker.context, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }
}
