package org.ixvato.live.activity;

import org.ixvato.live.ui.ConfirmDialog;

class LiveBaseDialogListener implements ConfirmDialog.ConfirmListener {
    final LiveBaseActivity activity;
    
    LiveBaseDialogListener(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onConfirm(final Object... params) {
        // Local stop handling runs first, then the room is closed (onDestroy leaves it).
        // Cancelling does nothing.
        this.activity.onLiveStopped();
        this.activity.finish();
    }
}
