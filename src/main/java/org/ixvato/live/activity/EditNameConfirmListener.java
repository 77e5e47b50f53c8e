/*
 * Handles clicks on the confirm button for editing a name. It reads the activity's nameEdit text
 * and passes it to updateName when it is non-empty, or shows a short toast when the field is
 * empty.
 */
package org.ixvato.live.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import utils.ToastUtils;

class EditNameConfirmListener implements View.OnClickListener {
    final EditNameActivity activity;
    
    EditNameConfirmListener(final EditNameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        final String name = this.activity.nameEdit.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a name made only of spaces
        // still reaches updateName.
        if (!TextUtils.isEmpty(name)) {
            this.activity.updateName(name);
        }
        else {
            ToastUtils.show(this.activity, "\u8bf7\u8f93\u5165\u540d\u5b57", Toast.LENGTH_SHORT);
        }
    }
}
