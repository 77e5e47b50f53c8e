/*
 * On a double tap, toggles ClipZoomImageView between midScale and initScale around the tap point
 * by posting an AutoScaleRunnable after 16 ms. Setting isAutoScale makes later double taps do
 * nothing until it is false again.
 */
package org.ixvato.live.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {

    final ClipZoomImageView zoomView;

    DoubleTapZoomListener(ClipZoomImageView imageView) {
        this.zoomView = imageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!zoomView.isAutoScale) {
            float x = e.getX();
            float y = e.getY();
            // Below midScale the image zooms in to midScale; at or above it, the image returns to
            // initScale.
            if (zoomView.getScale() < ClipZoomImageView.midScale) {
                zoomView.postDelayed(zoomView.new AutoScaleRunnable(ClipZoomImageView.midScale, x, y), 16);
                zoomView.isAutoScale = true;
            } else {
                zoomView.postDelayed(zoomView.new AutoScaleRunnable(zoomView.initScale, x, y), 16);
                zoomView.isAutoScale = true;
            }
        }
        // Returning true consumes the double tap even when it is ignored.
        return true;
    }
}
