/*
 * Lets the user crop an image file into a new PNG. start() launches it for a result with the
 * source in the "path" extra and the destination in "save_path". onCreate decodes the source at
 * full size, turns it upright from its EXIF orientation and hands it to ClipImageLayout, closing
 * at once if decoding fails. Tapping OK shows the progress bar and runs SaveRunnable on a new
 * thread, which writes the clipped bitmap to savePath; HideTask then returns to the UI thread to
 * set the result and finish. Any other click finishes without setting a result.
 */
package org.ixvato.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.view.ClipImageLayout;

/**
 * 图片裁切
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener{

    String savePath;
    /**
     * saveBitmap sets this on a write error and HideTask reads it to choose the result code;
     * nothing clears it.
     */
    boolean saveFailed;

    ClipImageLayout clipLayout = null;

    //图片旋转
    private Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // A 90 or 270 degree matrix swaps the output's width and height, e.g. a 4000x3000 source
        // comes out as 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }

    ProgressBar progressBar;

    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 1 decodes every pixel, so large photos are loaded in full.
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;

            FileInputStream is = null;
            // Decoding goes through the descriptor of an open stream. Any I/O failure leaves
            // bitmap null, and onCreate then closes the activity.
            try {
                is = new FileInputStream(path);
                FileDescriptor fd = is.getFD();
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }




    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both strings travel as extras and are read back in onCreate; requestCode comes back
     * unchanged in the caller's onActivityResult.
     */
    public static void start(Activity activity, String path, int requestCode, String savePath) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("save_path", savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    void saveBitmap(Bitmap bitmap, String path) {
        // Any existing file is deleted and recreated, so the output always replaces the old
        // content. A write error is printed and marks the save as failed.
        File contentFile = new File(path);
        if (contentFile.exists()) {
            contentFile.delete();
        }

        FileOutputStream outputStream = null;
        try {
            contentFile.createNewFile();
            outputStream = new FileOutputStream(contentFile);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            saveFailed = true;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees, e.g. ORIENTATION_ROTATE_90 gives 90.
     * Mirrored orientations, a missing tag or a read error all give 0, which leaves the image as
     * decoded.
     */
    private int readOrientation(String path) {
        int angle = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * This is called from the worker thread, so the view change and finish are posted to the UI
     * thread through HideTask.
     */
    final void hideProgress() {
        if (progressBar != null) {
            runOnUiThread(new HideTask());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.okBtn) {
            showProgress();
            // clip() and the file write run on this new thread, keeping them off the UI thread
            // while the progress bar shows.
            new Thread(new SaveRunnable()).start();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_avatar);
        clipLayout = (ClipImageLayout)findViewById(R.id.clipImageLayout);
        String path = getIntent().getStringExtra("path");
        savePath = getIntent().getStringExtra("save_path");
        int orientation = readOrientation(path);

        Bitmap decodeBitmap = decodeBitmap(path);
        if (decodeBitmap != null) {
            Bitmap bitmap;
            if (orientation != 0) {
                bitmap = rotateBitmap(orientation, decodeBitmap);

            } else {
                bitmap = decodeBitmap;
            }
            clipLayout.setImageBitmap(bitmap);
        } else {
            // Without a decodable image there is nothing to crop, so the activity closes; the
            // listeners below are still set on this pass.
            finish();
        }
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_bar);
    }

    /**
     * Runs off the UI thread. It crops the current view of ClipImageLayout, writes the result,
     * then hands control back through hideProgress.
     */
    class SaveRunnable implements Runnable {

        @Override
        public void run() {
            saveBitmap(clipLayout.clip(), savePath);
            hideProgress();
        }
    }

    /**
     * Runs on the UI thread after the save attempt. It reports RESULT_OK with no data, so the
     * caller reads the image from the save path it supplied. A failed save reports RESULT_CANCELED.
     */
    class HideTask implements Runnable {

        @Override
        public void run() {

            progressBar.setVisibility(View.GONE);
            setResult(saveFailed ? RESULT_CANCELED : RESULT_OK);
            finish();
        }
    }
}
