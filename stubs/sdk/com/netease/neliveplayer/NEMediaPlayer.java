/* Stand-in for the NetEase live player SDK (plain, renderer): accepts a data source, prepares
 * asynchronously and reports prepared, completion and error to its listeners on the main thread.
 * It decodes and shows no frames, so the video size stays 0 (unknown). A source without a scheme
 * (no "scheme://") fails to prepare with onError(player, -1, 0); endOfStream() reports the end of
 * the stream (onCompletion), as a live that stops would. */
package com.netease.neliveplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class NEMediaPlayer implements NELivePlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long startTime;

    public NEMediaPlayer() {
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void setBufferStrategy(int strategy) {
    }

    @Override
    public void setHardwareDecoder(boolean enabled) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Not kept: the stand-in reports no info, buffering or size events. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void prepareAsync(Context context) {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final boolean openable = Uri.parse(dataSource).getScheme() != null && dataSource.contains("://");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!openable) {
                    if (errorListener != null) {
                        errorListener.onError(NEMediaPlayer.this, -1, 0);
                    }
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(NEMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            startTime = System.currentTimeMillis();
        }
    }

    /** The stream ends: reports onCompletion on the main thread (a test calls this). */
    public void endOfStream() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared) {
                    playing = false;
                    if (completionListener != null) {
                        completionListener.onCompletion(NEMediaPlayer.this);
                    }
                }
            }
        });
    }

    @Override
    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = false;
        playing = false;
    }

    @Override
    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
    }

    @Override
    public String getVersion() {
        // A fixed string here; the SDK returns its own version.
        return "stand-in";
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? System.currentTimeMillis() - startTime : 0;
    }
}
