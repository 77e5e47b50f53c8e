/* Stand-in for the NetEase live capture SDK's filter view (plain, device): the preview surface used
 * with hardware encoding. It shows no frames. */
package com.netease.livestreamingFilter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {

    private int previewWidth;
    private int previewHeight;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }
}
