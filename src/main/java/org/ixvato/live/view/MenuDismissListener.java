/*
 * Hides the anchor view once the popup it is attached to is dismissed.
 */
package org.ixvato.live.view;

import android.view.View;
import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {

    final View anchor;
    final PullMenuPopup menu;

    MenuDismissListener(PullMenuPopup menu, View anchor) {
        this.menu = menu;
        this.anchor = anchor;
    }

    @Override
    public void onDismiss() {
        anchor.setVisibility(View.GONE);
    }
}
