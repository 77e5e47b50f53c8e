/*
 * Runs the crop-and-save step for ClipImageActivity. It clips the bitmap from the clip layout and
 * writes it to the activity's save path. It then returns that path as the activity result and
 * closes the activity.
 */
package org.ixvato.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

class ClipImageSaveRunnable implements Runnable {
    final ClipImageActivity activity;


    ClipImageSaveRunnable(ClipImageActivity clipImageActivity) {
        this.activity = clipImageActivity;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.clipLayout.clip();
        activity.saveBitmap(bitmap, activity.savePath);

        Intent data = new Intent();
        data.putExtra("crop_image", activity.savePath);
        // The launching activity receives RESULT_OK together with the path under "crop_image" once
        // finish() returns control to it.
        activity.setResult(Activity.RESULT_OK, data);

        activity.hideProgress();
        activity.finish();
    }
}
