/*
 * Uses a loaded image as the blurred loading background. When loading completes and skipBlur is
 * false, the bitmap goes through BlurUtils.scaleAndBlur and is shown in loadingBgImage. Start,
 * failure and cancel do nothing, so the background stays as it was.
 */
package org.ixvato.live.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.ixvato.live.helper.BlurUtils;

class VideoPlayerImageLoadListener implements ImageLoadingListener {

    final VideoPlayerActivity activity;

    VideoPlayerImageLoadListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!activity.skipBlur) {
            activity.loadingBgImage.setImageBitmap(BlurUtils.scaleAndBlur(loadedImage, 0.05f, 4));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
