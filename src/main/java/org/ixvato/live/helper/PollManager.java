/*
 * Polls a live-room list on a fixed interval, with one PollManager per string key. startPolling
 * stores the context, type and listener and schedules a TimerTask. On the timer's thread each run
 * packs getBanner and listType into a Message for PollHandler, which calls fetchList on the
 * handler's thread. fetchList asks LiveApi for the list with a HomeListCallback, and
 * dispatchResult saves a received list through PollRefresher on a new thread. stop only cancels
 * the timer; the stored fields stay.
 */
package org.ixvato.live.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.network.LiveApi;

public class PollManager {
    /**
     * A key always returns the same instance, which keeps its timer and fields across callers.
     */
    private static Map<String, PollManager> instances = new HashMap<>();
    /**
     * Created together with the manager, so it binds to the Looper of the thread that first calls
     * getInstance for a key. That thread must have a Looper.
     */
    private Handler handler = new PollHandler(this);
    private Timer   timer;
    int pollType;
    Context         context;
    PollListener    listener;
    public static PollManager getInstance(String key) {
        if (instances.get(key) == null) {
            instances.put(key, new PollManager());
        }
        return instances.get(key);
    }

    /**
     * getBanner arrives as the decimal text of the Message.what value set in PollTask.
     */
    final void fetchList(String getBanner, String listType) {
        LiveApi.getInstance().fetchLiveList(context, listType, getBanner, new HomeListCallback(this, context));
    }

    /**
     * Each call starts its own thread. PollRefresher reads context and pollType from this manager.
     */
    void dispatchResult(LiveHomeListModle response){
        // save the list on a background thread
        new Thread(new PollRefresher(this, response)).start();
    }

    public interface PollListener {
        void onLoadStateChanged(int state);
        void onListLoaded(LiveHomeListModle response);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces context, type and listener and cancels any running timer. It then fetches at once
     * and again every POLL_INTERVAL_MS.
     */
    public void startPolling(Context context, int pollType, PollListener listener, int getBanner, String listType) {
        this.context = context;
        this.pollType = pollType;
        this.listener = listener;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A cancelled Timer cannot schedule again, so each start uses a new one.
        timer = new Timer();
        // getBanner travels as Message.what and listType as obj.
        timer.schedule(new PollTask(getBanner, listType), 0, AppConstants.POLL_INTERVAL_MS);
    }

    private class PollTask extends TimerTask {
        private int    getBanner;
        private String listType;

        public PollTask(int getBanner, String listType) {
            this.getBanner = getBanner;
            this.listType = listType;
        }

        @Override
        public void run() {
            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message t = Message.obtain();
            t.what = getBanner;
            t.obj = listType;
            // Sending to the handler moves the fetch off the timer thread, onto the handler's
            // Looper thread.
            handler.sendMessage(t);
        }
    }

}
