/*
 * Shows the clear icon of an EditNameActivity field while it holds text and hides it when it
 * becomes empty, deciding from the new text on every change.
 */
package org.ixvato.live.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 输入框有内容时显示清除图标，为空时隐藏
 */
class EditNameTextWatcher implements TextWatcher {
    final EditNameActivity activity;

    EditNameTextWatcher(final EditNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * Acts in onTextChanged, so the icon follows every keystroke, including a setText to an empty
     * string.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (TextUtils.isEmpty(s)) {
            this.activity.hideClearIcon();
        }
        else {
            this.activity.showClearIcon();
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
