/*
 * Clears the selected state of the anchor view whenever the tip popup it is attached to is
 * dismissed.
 */
package org.ixvato.live.view;

import android.view.View;
import android.widget.PopupWindow;

class TipDismissListener implements PopupWindow.OnDismissListener {
    final TipPopup host;
    final View anchor;

    TipDismissListener(TipPopup tipPopup, View view) {
        this.host = tipPopup;
        this.anchor = view;
    }

    @Override
    public void onDismiss() {
        this.anchor.setSelected(false);
    }
}
