/* Stand-in for the NetEase live capture SDK (plain, device): preview and streaming calls succeed
 * and report their status to the app's lsMessageHandler on the main thread: 23 when streaming has
 * started, then 34 with a Statistics (send frame rate and bit rate of the stream parameters) every
 * second while streaming, and 29 with the Integer camera id after switchCamera. No camera is opened
 * and nothing is sent over the network. A test may stall the network (sendStalled): the statistics
 * then report no frames sent. */
package com.netease.LSMediaCapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class lsMediaCapture {

    /** Sent with code 34. */
    public static class Statistics {
        public int videoSendFrameRate;
        public int videoSendBitRate;
    }

    /** Stream parameters; every part is an inner instance made by the app and filled in field by field. */
    public class LSLiveStreamingParaCtx {
        public HardWareEncEnable eHaraWareEncType;
        public OutputFormatType eOutFormatType;
        public OutputStreamType eOutStreamType;
        public LSAudioParaCtx sLSAudioParaCtx;
        public LSVideoParaCtx sLSVideoParaCtx;

        public class HardWareEncEnable {
            public boolean hardWareEncEnable;
        }

        /** 1 = RTMP. */
        public class OutputFormatType {
            public int outputFormatType;
        }

        /** 2 = audio and video. */
        public class OutputStreamType {
            public int outputStreamType;
        }

        public class LSAudioParaCtx {
            public int samplerate;
            public int bitrate;
            public int frameSize;
            public int audioEncoding;
            public int channelConfig;
            public LSAudioCodecType codec;

            /** 0 = AAC. */
            public class LSAudioCodecType {
                public int audioCODECType;
            }
        }

        public class LSVideoParaCtx {
            public int fps;
            public int bitrate;
            public int width;
            public int height;
            public LSVideoCodecType codec;
            public CameraPosition cameraPosition;
            public CameraOrientation interfaceOrientation;

            /** 0 = AVC. */
            public class LSVideoCodecType {
                public int videoCODECType;
            }

            /** 1 = front, 0 = back. */
            public class CameraPosition {
                public int cameraPosition;
            }

            /** 0 = portrait. */
            public class CameraOrientation {
                public int interfaceOrientation;
            }
        }
    }

    /** Set by a test: a stalled network, so the statistics report 0 frames and 0 bits sent. */
    public static volatile boolean sendStalled;

    private final lsMessageHandler messageHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private lsSurfaceView previewSurface;
    private int cameraId;
    private boolean frontCamera;
    private LSLiveStreamingParaCtx paraCtx;
    private String url;
    private boolean streaming;

    private final Runnable statisticsTask = new Runnable() {
        @Override
        public void run() {
            if (!streaming) {
                return;
            }
            Statistics statistics = new Statistics();
            if (paraCtx != null && paraCtx.sLSVideoParaCtx != null && !sendStalled) {
                statistics.videoSendFrameRate = paraCtx.sLSVideoParaCtx.fps;
                statistics.videoSendBitRate = paraCtx.sLSVideoParaCtx.bitrate;
            }
            messageHandler.handleMessage(lsMessageHandler.MSG_GET_STATICS_INFO, statistics);
            mainHandler.postDelayed(this, 1000);
        }
    };

    public lsMediaCapture(lsMessageHandler handler, Context context, int previewWidth, int previewHeight) {
        this.messageHandler = handler;
    }

    public void startVideoPreview(lsSurfaceView surfaceView, int cameraPosition) {
        previewSurface = surfaceView;
        cameraId = cameraPosition;
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
        previewSurface = null;
    }

    public void setTraceLevel(int level) {
    }

    /** Succeeds for any non-empty URL with parameters. */
    public boolean initLiveStream(String url, LSLiveStreamingParaCtx paraCtx) {
        if (url == null || url.length() == 0 || paraCtx == null) {
            return false;
        }
        this.url = url;
        this.paraCtx = paraCtx;
        return true;
    }

    /** May be called off the main thread; the status goes to the handler on the main thread. */
    public void startLiveStreaming() {
        if (url == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (url == null || streaming) {
                    return;
                }
                streaming = true;
                messageHandler.handleMessage(lsMessageHandler.MSG_START_LIVESTREAMING_FINISHED, null);
                mainHandler.postDelayed(statisticsTask, 1000);
            }
        });
    }

    public void stopLiveStreaming() {
        streaming = false;
        url = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void switchCamera() {
        cameraId = cameraId == 1 ? 0 : 1;
        final Integer id = cameraId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.handleMessage(lsMessageHandler.MSG_SWITCH_CAMERA_FINISHED, id);
            }
        });
    }

    /** The camera the preview shows (1 front, 0 back), for a test to read. */
    public int getCameraId() {
        return cameraId;
    }

    /** Front-camera flag, in the form the app calls it (LiveActivity.setCamera). */
    public void a(boolean front) {
        frontCamera = front;
    }

    // Pause/resume of the encoders and of the audio/video parts of the stream: there is no device
    // encoder here, so they only succeed.

    public void resumeVideoEncode() {
    }

    public void stopVideoEncode() {
    }

    public void resumeVideoPreview() {
    }

    public void startVideoLiveStream() {
    }

    public void resumeAudioEncode() {
    }

    public void startAudioLiveStream() {
    }
}
