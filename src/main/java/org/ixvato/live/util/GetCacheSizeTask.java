/*
 * Measures the Universal Image Loader disk cache on a background thread, then shows the formatted
 * size in the given TextView on the UI thread.
 */
package org.ixvato.live.util;

import android.os.AsyncTask;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import utils.FileSizeUtils;

public class GetCacheSizeTask extends AsyncTask<Void, Void, Double> {

	private TextView textView;

	public GetCacheSizeTask(TextView textView){
		this.textView=textView;
	}

	@Override
	protected Double doInBackground(Void... params) {
		Double totalLength=0d;
		File cacheFile= ImageLoader.getInstance().getDiskCache().getDirectory();

		// Only the direct entries of the cache directory are summed; a path that is not a
		// directory, or a null listing, gives 0 bytes.
		if (cacheFile.isDirectory()) {
			File[] files = cacheFile.listFiles();

			if (files != null) {
				for (File file : files) {
					totalLength += file.length();
				}
			}
		}
		return totalLength;
	}

	@Override
	protected void onPostExecute(Double result) {
		super.onPostExecute(result);
		String cacheSize= FileSizeUtils.formatSize(result);
		textView.setText(cacheSize);
	}
}
