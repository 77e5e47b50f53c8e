/*
 * Listener handed to ConfirmDialog by MemberInfoActivity. Any arguments the dialog passes to
 * onConfirm are ignored.
 */
package org.ixvato.live.activity;

import org.ixvato.live.ui.ConfirmDialog;

/**
 * Unfollows when the dialog is confirmed. Cancel does nothing.
 */
class ConfirmActionListener implements ConfirmDialog.ConfirmListener {
    final MemberInfoActivity activity;

    ConfirmActionListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object... args) {
        activity.unfollow();
    }

    @Override
    public void onCancel() {

    }
}
