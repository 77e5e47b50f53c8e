/*
 * Runs the broadcaster's live screen. It creates a capture object sized from the resolution in the
 * intent, fills a streaming parameter context, starts the camera preview and, when the live info
 * has a push URL, submits the streaming start to a background executor. The capture library
 * reports events through handleMessage, which resumes encoding, starts the video and audio
 * streams, shows a network hint while the send frame rate stays at zero, and stops streaming on
 * request. The flags stopRequested, previewOn and previewStarted are shared by the handler and the
 * lifecycle methods; onDestroy uses them to decide how much to tear down and which stop code to
 * broadcast.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.livestreamingFilter.view.CameraSurfaceView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.ixvato.live.R;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.JoinRoomMsg;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.ui.LiveSurfaceView;
import utils.LogUtils;

public class LiveActivity extends LiveBaseActivity implements lsMessageHandler {

    private View switchButton;
    private View networkHint;

    /**
     * Both are set by initPreview from the resolution and passed to the capture constructor and to
     * the preview surface.
     */
    private int previewWidth;
    private int previewHeight;


    private Intent liveServiceIntent;
    private Intent alertServiceIntent;

    /**
     * Five-thread pool; startStreaming submits its start task here so it runs off the UI thread.
     */
    protected ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);

    lsMediaCapture capture = null;
    private String pushUrl = null;
    private LiveSurfaceView.VideoResolution resolution = LiveSurfaceView.VideoResolution.SD;
    private lsMediaCapture.LSLiveStreamingParaCtx paraCtx = null;
    private lsMediaCapture.Statistics statistics = null;
    private int modeState = 1;
    /**
     * This becomes true only when message 26 resumes the preview. Together with previewOn, it
     * makes onDestroy also stop live streaming, and it is required before onPause touches the
     * encoder.
     */
    boolean previewStarted = false;
    private boolean streamInitialized = false;
    /**
     * Both flags start false. initStream sets them together and clears only streamInitOk when
     * initLiveStream fails, so onDestroy sees false both on failure and when no init was
     * attempted.
     */
    boolean streamInitOk = false;
    private boolean stopRequested = false;
    private boolean previewOn = false;
    /**
     * Broadcast from onDestroy with an extra of the same name, set to 2 when streaming was stopped
     * and to 1 when only the preview or nothing was torn down.
     */
    private Intent stopIntent = new Intent("LiveStreamingStopFinished");
    private Intent netInfoIntent = new Intent("com.netease.netInfo");
    private boolean alertServiceStarted = false;
    private boolean liveServiceStarted = false;
    private long startTimeA = 0;
    private long startTimeB = 0;
    /**
     * This flag is false here. It chooses which surface receives the preview size and is copied
     * into the parameter context as the encoder flag.
     */
    private boolean hardWareEnc = false;
    private int cameraCount = 1;
    private float zoomLevel = -1;
    private boolean frontCamera = true;

    private LiveSurfaceView videoView;
    private CameraSurfaceView cameraSurface;

    private void setCamera(boolean front) {
        if (front) {
            capture.a(true);
        } else {
            capture.a(false);
        }
    }

    /**
     * With more than one camera, the switch button is shown and the front position 1 is chosen;
     * otherwise the button is hidden and position 0 is used. Besides returning the position, it
     * sets frontCamera and the button's visibility.
     */
    private int initCameraPosition() {
        int result = 1;
        if (Camera.getNumberOfCameras() > 1) {
            switchButton.setVisibility(View.VISIBLE);
            result = 1;
            frontCamera = true;
        } else {
            switchButton.setVisibility(View.GONE);
            result = 0;
            frontCamera = false;
        }
        return result;
    }

    /**
     * frontCamera is flipped after the capture switches, then the new side is applied through
     * setCamera, so the flag keeps matching the active camera.
     */
    final void switchCamera() {
        if (capture != null) {
            capture.switchCamera();
        }
        frontCamera = !frontCamera;
        setCamera(frontCamera);
    }

    /**
     * The start task is built with this activity and runs on the executor instead of the UI
     * thread.
     */
    private void startStreaming() {
        executor.submit(new LiveActivityStartRunnable(this));
    }



    private void initPreview() {
        resolution = (LiveSurfaceView.VideoResolution) getIntent().getSerializableExtra("intent_video_resolution");
        videoView = (LiveSurfaceView) findViewById(R.id.videoview);
        previewStarted = false;
        stopRequested = false;

        // A null or unknown resolution fails both enum comparisons and falls through to 320x240.
        // HD gives 960x720 and SD gives 640x480.
        if (resolution == LiveSurfaceView.VideoResolution.HD) {
            previewWidth = 960;
            previewHeight = 720;
        } else if (resolution == LiveSurfaceView.VideoResolution.SD) {
            previewWidth = 640;
            previewHeight = 480;
        } else {
            previewWidth = 320;
            previewHeight = 240;
        }
        // Capture must exist before initStreamParams, since every parameter context is created as an
        // inner instance of it.
        capture = new lsMediaCapture(this, context, previewWidth, previewHeight);
        // The preview size goes either to the camera surface or to the live surface view,
        // depending on hardWareEnc.
        if (hardWareEnc) {
            cameraSurface.setPreviewSize(previewWidth, previewHeight);
        } else {
            videoView.setPreviewSize(previewWidth, previewHeight);
        }
        if (capture != null) {
            // initStreamParams must precede startVideoPreview, which reads the camera position from
            // paraCtx.
            initStreamParams();
            // The camera position passed here is the value initCameraPosition just stored: 1 with
            // several cameras, 0 with one.
            capture.startVideoPreview( videoView, paraCtx.sLSVideoParaCtx.cameraPosition.cameraPosition);
            previewOn = true;
            setCamera(frontCamera);
        }
    }

    final void initStream() {
        // With no capture or an empty push URL, nothing happens and both flags keep their previous
        // values.
        if (capture != null && !TextUtils.isEmpty(pushUrl)) {
            capture.setTraceLevel(0);

            streamInitialized = true;
            streamInitOk = true;

            // Both flags are set before the attempt, so only a false return from initLiveStream
            // leaves streamInitOk false.
            if (capture.initLiveStream(pushUrl, paraCtx) == false) {
                streamInitialized = true;
                streamInitOk = false;
            }
        }
    }

    /**
     * Every nested context is created as an inner instance of its parent, so the parent must be
     * assigned before its children. Reversing any pair of these lines would dereference a null
     * parent.
     */
    public void initStreamParams() {
        paraCtx = capture.new LSLiveStreamingParaCtx();

        paraCtx.eHaraWareEncType = paraCtx.new HardWareEncEnable();
        paraCtx.eOutFormatType = paraCtx.new OutputFormatType();
        paraCtx.eOutStreamType = paraCtx.new OutputStreamType();
        paraCtx.sLSAudioParaCtx = paraCtx.new LSAudioParaCtx();
        paraCtx.sLSAudioParaCtx.codec = paraCtx.sLSAudioParaCtx.new LSAudioCodecType();
        paraCtx.sLSVideoParaCtx = paraCtx.new LSVideoParaCtx();
        paraCtx.sLSVideoParaCtx.codec = paraCtx.sLSVideoParaCtx.new LSVideoCodecType();
        paraCtx.sLSVideoParaCtx.cameraPosition = paraCtx.sLSVideoParaCtx.new CameraPosition();
        paraCtx.sLSVideoParaCtx.interfaceOrientation = paraCtx.sLSVideoParaCtx.new CameraOrientation();

        // Besides setting the position, this call updates frontCamera and the switch button's
        // visibility.
        paraCtx.sLSVideoParaCtx.cameraPosition.cameraPosition = initCameraPosition();

        paraCtx.eOutStreamType.outputStreamType = 2;
        paraCtx.eOutFormatType.outputFormatType = 1;
        paraCtx.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation = 0;

        paraCtx.sLSAudioParaCtx.samplerate = 44100;
        paraCtx.sLSAudioParaCtx.bitrate = 64000;
        paraCtx.sLSAudioParaCtx.frameSize = 2048;
        paraCtx.sLSAudioParaCtx.audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        paraCtx.sLSAudioParaCtx.channelConfig = AudioFormat.CHANNEL_IN_MONO;

        paraCtx.sLSAudioParaCtx.codec.audioCODECType = 0;
        paraCtx.eHaraWareEncType.hardWareEncEnable = hardWareEnc;

        // HD encodes 960x540 at 20 fps and 800000 bps, SD encodes 640x480 at 20 fps and 600000
        // bps, and any other value, including null, encodes 320x240 at 15 fps and 250000 bps.
        if (resolution == LiveSurfaceView.VideoResolution.HD) {
            paraCtx.sLSVideoParaCtx.fps = 20;
            paraCtx.sLSVideoParaCtx.bitrate = 800000;
            paraCtx.sLSVideoParaCtx.codec.videoCODECType = 0;
            paraCtx.sLSVideoParaCtx.width = 960;
            paraCtx.sLSVideoParaCtx.height = 540;
        } else if (resolution == LiveSurfaceView.VideoResolution.SD) {
            paraCtx.sLSVideoParaCtx.fps = 20;
            paraCtx.sLSVideoParaCtx.bitrate = 600000;
            paraCtx.sLSVideoParaCtx.codec.videoCODECType = 0;
            paraCtx.sLSVideoParaCtx.width = 640;
            paraCtx.sLSVideoParaCtx.height = 480;
        } else {
            paraCtx.sLSVideoParaCtx.fps = 15;
            paraCtx.sLSVideoParaCtx.bitrate = 250000;
            paraCtx.sLSVideoParaCtx.codec.videoCODECType = 0;
            paraCtx.sLSVideoParaCtx.width = 320;
            paraCtx.sLSVideoParaCtx.height = 240;
        }
    }

    public void bindSwitchButton() {
        switchButton.setOnClickListener(new LiveActivityClickListener(this));
    }

    /**
     * 绑定控件
     */
    @Override
    protected void bindViews() {
        super.bindViews();

        switchButton = findViewById(R.id.iv_switch);
        videoView = (LiveSurfaceView) findViewById(R.id.videoview);
        networkHint = findViewById(R.id.iv_live_room_network_hint);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initViews() {
        // liveInfo is assigned before super.initViews runs, so it is already set during that call.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("intent_live_info");
        super.initViews();
        presentIconView.setVisibility(View.GONE);
        followView.setVisibility(View.GONE);
        JoinRoomMsg joinRoomMsg = (JoinRoomMsg) getIntent().getSerializableExtra("intent_join_room_msg");
        addSystemMessage(joinRoomMsg.getJionroomsystemmsg());

        // initPreview reaches switchButton through initCameraPosition, so switchButton must
        // already be bound when this runs.
        initPreview();
        bindSwitchButton();

        pushUrl = liveInfo.getPushliveurl();

        // Without a push URL, the screen shows only the camera preview and never starts streaming.
        if (!TextUtils.isEmpty(pushUrl)) {
            startStreaming();
        }

        updateAnchorInfo(liveInfo.getUserinfo());

        scheduleRefresh(0);

        joinGroup(liveInfo.getChatgroupid(), 5);
        setLiveMode(true);
    }

    @Override
    protected void onLiveStopped() {
        // Blocks later encode resumes from handleMessage and onPause once the live has stopped.
        stopRequested = true;
        // The end screen opens only when liveInfo is set. It gets the live id, the anchor live
        // type, and the live description as its share title.
        if (liveInfo != null) {
            Intent intent = new Intent(context, LiveEndActivity.class);
            intent.putExtra("intent_live_id", liveInfo.getLiveid());
            intent.putExtra("intent_live_type", AppConstants.LIVE_TYPE_ANCHOR);
            intent.putExtra("live_end_share_title", liveInfo.getLivedesc());
            launchActivity(intent);
        }
    }

    /**
     * Zero means no run of zero-frame-rate reports is in progress; otherwise it holds the time
     * that run began.
     */
    private long lowFrameStartTime = 0;

    @Override
    public void handleMessage(int type, Object obj) {
        // every message except the statistics report is logged
        switch (type) {
            case MSG_GET_STATICS_INFO:
                break;
            default:
                LogUtils.log("liveHandleMessage", "-------2---   " + type);
                break;
        }
        // Each case catches and prints its own exceptions, so a failure in one event does not
        // leave handleMessage.
        switch (type) {
            case 16:
                try {
                    showToast(getString(R.string.check_network));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Posts a RefreshEvent for PrepareLiveActivity on the default EventBus.
            case MSG_START_LIVESTREAMING_FINISHED:
                try {
                    de.greenrobot.event.EventBus.getDefault().post(new PrepareLiveActivity.RefreshEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Video encoding resumes only while no stop has been requested and the capture still
            // exists; otherwise the handler returns at once.
            case 25:
                try {
                    if (stopRequested || capture == null)
                        return;

                    capture.resumeVideoEncode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Resumes the preview, marks it started and starts the video stream. previewStarted
            // then lets onPause resume encoding and makes onDestroy stop streaming.
            case 26:
                try {
                    if (capture != null) {
                        capture.resumeVideoPreview();
                        previewStarted = true;
                        capture.startVideoLiveStream();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Like case 25, but for audio encoding, under the same stop and null checks.
            case 27:
                try {
                    if (stopRequested || capture == null)
                        return;

                    capture.resumeAudioEncode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 28:
                try {
                    capture.startAudioLiveStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MSG_SWITCH_CAMERA_FINISHED:
                try {
                    ((Integer) obj).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_GET_STATICS_INFO:
                try {
                    lsMediaCapture.Statistics st = (lsMediaCapture.Statistics) obj;
                    int frameRate = st.videoSendFrameRate;
                    LogUtils.log("liveHandleMessage", "-------1   "+frameRate+"  "+st.videoSendBitRate);
                    // Any positive frame rate ends the run and hides the hint. Reports of zero
                    // start a run: for example, the first at time 1000 records 1000, and a later
                    // one at 4001 is 3001 ms past it, more than 3000, so the hint is shown.
                    if (frameRate > 0) {
                        lowFrameStartTime = 0;
                        networkHint.setVisibility(View.GONE);
                    } else {
                        if (lowFrameStartTime == 0) {
                            lowFrameStartTime = System.currentTimeMillis();
                        }

                        if (System.currentTimeMillis() - lowFrameStartTime > 3000) {
                            networkHint.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // stopRequested is set before stopping, which blocks later encode resumes from cases
            // 25 and 27 and from onPause.
            case 35:
                try {
                    stopRequested = true;
                    capture.stopLiveStreaming();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist before the superclass's
        // creation code runs.
        setContentView(R.layout.activity_live);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        if (streamInitialized) {
            streamInitialized = false;
        }
        // When the live service flag is set, a zeroed network-info broadcast goes out before the
        // service is stopped.
        if (liveServiceStarted) {
            netInfoIntent.putExtra("frameRate", 0);
            netInfoIntent.putExtra("bitRate", 0);
            netInfoIntent.putExtra("resolution", 2);
            sendBroadcast(netInfoIntent);
            stopService(liveServiceIntent);
            liveServiceStarted = false;
        }

        // With the preview on and started, streaming and the preview are both stopped (code 2).
        // With the preview on but not started, only the preview is torn down (code 1). In both
        // cases capture is set to null afterwards.
        if (capture != null && previewOn && previewStarted) {
            capture.stopLiveStreaming();
            capture.stopVideoPreview();
            capture.destroyVideoPreview();
            capture = null;
            stopIntent.putExtra("LiveStreamingStopFinished", 2);
            sendBroadcast(stopIntent);
        } else if (capture != null && previewOn) {
            capture.stopVideoPreview();
            capture.destroyVideoPreview();
            capture = null;
            stopIntent.putExtra("LiveStreamingStopFinished", 1);
            sendBroadcast(stopIntent);
        } else if (!streamInitOk) {
            stopIntent.putExtra("LiveStreamingStopFinished", 1);
            sendBroadcast(stopIntent);
        }

        if (previewStarted) {
            previewStarted = false;
        }
        // shutdown accepts no new tasks but lets an already submitted start task run to
        // completion.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // This runs only while a capture exists, no stop has been requested, and the preview has
        // started.
        if (capture != null && !stopRequested && previewStarted) {
            capture.resumeVideoEncode();
        }

        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Video encoding is stopped on restart whenever a capture exists; no flag is checked.
        if (capture != null) {
            capture.stopVideoEncode();
        }

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
