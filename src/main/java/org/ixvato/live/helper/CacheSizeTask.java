/*
 * Adds up, on a background thread, the sizes of the files directly inside the image loader's disk
 * cache directory. It then formats the total with FileSizeUtils and shows it in the given TextView
 * on the UI thread.
 */
package org.ixvato.live.helper;

import android.os.AsyncTask;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import utils.FileSizeUtils;

public class CacheSizeTask extends AsyncTask<Void, Void, Double> {
    private TextView textView;

    public CacheSizeTask(TextView textView) {
        this.textView = textView;
    }

    /**
     * Only top-level entries are counted, and length() of a subdirectory is not the size of its
     * contents. A non-directory path or a failed listing gives 0.
     */
    protected Double computeCacheSize(Void... params) {
        Double cache = 0.0;
        File file = ImageLoader.getInstance().getDiskCache().getDirectory();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    cache += f.length();
                }
            }
        }
        return cache;
    }

    @Override
    protected Double doInBackground(Void... params) {
        return computeCacheSize(params);
    }

    protected void showCacheSize(Double result) {
        // AsyncTask's own onPostExecute is empty, so this call has no effect.
        super.onPostExecute(result);
        String cacheSize = FileSizeUtils.formatSize(result);
        textView.setText(cacheSize);

    }

    @Override
    protected void onPostExecute(Double result) {
        showCacheSize(result);
    }
}
