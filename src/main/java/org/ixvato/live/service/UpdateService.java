/*
 * Started service that downloads the new APK from the configured URL on a background thread, then
 * returns to the main thread to show a toast and open the package installer. Every start spawns
 * its own thread, and the service stops itself once a result arrives, success or failure. The file
 * goes to the app's external downloads directory and overwrites any earlier copy.
 */
package org.ixvato.live.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ixvato.live.application.MyApplication;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The URL is read on the main thread before the worker starts, from the version config
        // held by MyApplication.
        final String url = MyApplication.rewriteUrl(MyApplication.getInstance().versionConfig.getApkdownurl());
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                // Posts to the main looper because the toasts and startActivity in onDownloaded
                // run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloaded(apk);
                    }
                });
            }
        }).start();
        // The service is not restarted if the process is killed, so an interrupted download is not
        // resumed.
        return START_NOT_STICKY;
    }

    /**
     * 返回下载好的文件，失败时返回 null
     */
    private File download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, for example 404, counts as a failure.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            // The file name is fixed, so each download replaces the previous one.
            File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, and only the first length bytes of each chunk are
            // written.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onDownloaded(File apk) {
        if (apk == null) {
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "下载完成", Toast.LENGTH_SHORT).show();
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // A Service has no activity task of its own, so starting the installer needs a new
            // task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
        // Runs on both branches, so the service ends after a single attempt.
        stopSelf();
    }
}
