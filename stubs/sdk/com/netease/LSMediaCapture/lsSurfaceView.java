/* Stand-in for the NetEase live capture SDK (plain, device): the camera preview surface that
 * lsMediaCapture.startVideoPreview draws on; the app's ui.LiveSurfaceView extends it. There is no
 * camera here, so it shows no frames. */
package com.netease.LSMediaCapture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class lsSurfaceView extends SurfaceView {

    int previewWidth;
    int previewHeight;

    public lsSurfaceView(Context context) {
        super(context);
    }

    public lsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }
}
