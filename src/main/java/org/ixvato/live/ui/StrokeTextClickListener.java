/*
 * On a click, redraws its StrokeTextView only when the view's current state differs from the state
 * it last drew, so clicks that change nothing cost no redraw.
 */
package org.ixvato.live.ui;

import android.view.View;

class StrokeTextClickListener implements View.OnClickListener {
    final StrokeTextView owner;

    StrokeTextClickListener(StrokeTextView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentState != owner.drawnState) {
            owner.invalidate();
        }
    }
}
