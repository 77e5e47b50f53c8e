/*
 * Caps the sign field at 50 characters and shows the current length in numText, formatted through
 * the sign_num_df string. Only onTextChanged does any work.
 */
package org.ixvato.live.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import org.ixvato.live.R;

class EditSignTextWatcher implements TextWatcher {
    final EditSignActivity activity;
    
    EditSignTextWatcher(final EditSignActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }
    
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (TextUtils.isEmpty(s)) {
            this.activity.numText.setText(String.format(this.activity.getString(R.string.sign_num_df), 0));
        }
        else if (s.length() > 50) {
            // Setting the cut text fires this watcher again, and that second call, at length 50,
            // updates the counter. For example, pasting up to 53 characters keeps the first 50 and
            // the counter shows 50.
            this.activity.signEdit.setText(s.subSequence(0, 50));
        }
        else {
            this.activity.numText.setText(String.format(this.activity.getString(R.string.sign_num_df), s.length()));
        }
    }
    
    @Override
    public void afterTextChanged(final Editable s) {
    }
}
