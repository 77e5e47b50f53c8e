/*
 * Handles clicks on the confirm button for sign editing. It takes the text in signEdit and passes
 * it to updateSign when it is non-empty, or shows a short toast when the field is empty.
 */
package org.ixvato.live.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import utils.ToastUtils;

class EditSignConfirmListener implements View.OnClickListener {
    final EditSignActivity activity;
    
    EditSignConfirmListener(final EditSignActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        final String sign = this.activity.signEdit.getText().toString();
        // Only a zero-length field is rejected; a sign made only of spaces counts as content.
        if (!TextUtils.isEmpty(sign)) {
            this.activity.updateSign(sign);
        }
        else {
            ToastUtils.show(this.activity, "\u8bf7\u8f93\u5165\u7b7e\u540d", Toast.LENGTH_SHORT);
        }
    }
}
