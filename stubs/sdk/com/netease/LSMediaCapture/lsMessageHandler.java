/* Stand-in for the NetEase live capture SDK (plain, device): the status callback the app's
 * LiveActivity implements. lsMediaCapture calls it on the main thread with the codes below. The app
 * also reads 16 (network trouble), 25-28 (video/audio capture stopped/resumed) and 35 (network too
 * poor); a working device with no such events never sends them. */
package com.netease.LSMediaCapture;

public interface lsMessageHandler {

    /** Streaming started; obj null. */
    int MSG_START_LIVESTREAMING_FINISHED = 23;
    /** Camera switched; obj the Integer id of the camera now in use (1 front, 0 back). */
    int MSG_SWITCH_CAMERA_FINISHED = 29;
    /** Statistics; obj an lsMediaCapture.Statistics. */
    int MSG_GET_STATICS_INFO = 34;

    void handleMessage(int msg, Object obj);
}
