/*
 * Subclass of lsSurfaceView that adds only the two view constructors and a resolution enum.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.LSMediaCapture.lsSurfaceView;

/**
 * 主播端摄像头预览视图
 */
public class LiveSurfaceView extends lsSurfaceView {

    /**
     * 推流分辨率：高清、标清
     */
    public enum VideoResolution {
        /**
         * Only two levels exist, so code that switches on this enum needs to cover HD and SD.
         */
        HD, SD
    }

    public LiveSurfaceView(Context context) {
        super(context);
    }

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
