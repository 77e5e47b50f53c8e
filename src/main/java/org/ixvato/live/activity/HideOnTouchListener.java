/*
 * Touch handler that closes overlays when a touch lands above them. It compares the touch's y with
 * each overlay's top edge.
 */
package org.ixvato.live.activity;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
    final LiveBaseActivity activity;

    HideOnTouchListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float position = event.getY();

        // A touch above a visible placeholder hides it and shows the chat again; a null
        // placeholder is skipped.
        if (activity.placeholderView != null) {
            int top = activity.placeholderView.getTop();
            if (activity.placeholderView.getVisibility() != View.GONE
                    && top > position) {
                activity.placeholderView.setVisibility(View.GONE);
                activity.setChatVisibility(View.VISIBLE);
            }
        }

        // A touch above the visible input bar hides the chat input.
        if (activity.inputLayout.getVisibility() == View.VISIBLE
                && activity.inputLayout.getTop() > position) {
            activity.hideChatInput();
        }
        // Returning false leaves the event unconsumed, so views below still receive it.
        return false;
    }
}
