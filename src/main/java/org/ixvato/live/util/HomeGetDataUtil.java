/*
 * Polls the live list on a timer and passes each result to a listener and to the database.
 * getInstance keeps one instance per string key. actionTimer stores the context, list kind and
 * listener and schedules MyTimerTask, whose run posts a Message to the handler, which then calls
 * getListOfLiveInfo on the handler's thread. A successful response updates
 * HomeFollowAdapter.switchNum, is written to the database on a new thread, and is handed to the
 * listener. removeTimer stops polling.
 */
package org.ixvato.live.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.ixvato.live.adapter.HomeFollowAdapter;
import org.ixvato.live.constant.Constant;
import org.ixvato.live.http.QGHttpHandler;
import org.ixvato.live.http.QGHttpRequest;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.util.dbutil.GreenDaoUtils;

public class HomeGetDataUtil {
    // 数据获取成功
    public static final int SUCCESS = 0;
    
    // 数据获取失败
    public static final int FAILURE = 1;
    
    // 数据获取结束
    public static final int FINISH = 2;
    
    private static HomeGetDataUtil instance;
    private Context context;
    private Timer timer;
    private int starOrFollow;
    private HomeGetDataUtilInterface listener;
    /**
     * Maps each key to its own instance; a key seen for the first time gets a new instance, so
     * different keys keep separate timers and listeners.
     */
    private static Map<String, HomeGetDataUtil> myThreadLocal = new HashMap<String, HomeGetDataUtil>();
    
    public static HomeGetDataUtil getInstance(String key) {
        if (myThreadLocal.get(key) == null) {
            myThreadLocal.put(key, new HomeGetDataUtil());
        }
        
        return myThreadLocal.get(key);
        
    }
    
    /**
     * Cancels any running timer, so calling this again for the same key restarts polling with the
     * new arguments instead of adding a second timer. The first tick fires at once (delay 0) and
     * then repeats every Constant.REFERENCE_TIME milliseconds. num is kept as starOrFollow for the
     * database insert.
     */
    public void actionTimer(Context context,
            int num,
            HomeGetDataUtilInterface listener,
            int hasBanner,
            String getType) {
        this.context = context;
        starOrFollow = num;
        this.listener = listener;
        
        // 如果定时器存在，关闭定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        // 重新启动一个新的计时器
        timer = new Timer();
        timer.schedule(new MyTimerTask(hasBanner, getType), 0, Constant.REFERENCE_TIME); // 指定定时任务的时间
    }
    
    public void removeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Runs on the Timer's background thread, so it only packs hasBanner into msg.what and the type
     * into msg.obj, leaving the network call to the handler.
     */
    private class MyTimerTask extends TimerTask {
        
        private int hasBanner;
        private String type;
        
        public MyTimerTask(int hasBanner, String getType) {
            this.hasBanner = hasBanner;
            type = getType;
        }
        
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = hasBanner;
            msg.obj = type;
            handler.sendMessage(msg);
            
        }
    }
    
    /**
     * 把定时器线程的消息转到Handler所在线程，并发起数据请求
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with a null type is dropped; hasBanner travels as an int and is turned
            // back into a string, e.g. 1 becomes "1".
            if (msg.obj != null) {
                getListOfLiveInfo(msg.what + "", msg.obj.toString());
            }
            
        }
        
    };
    
    /**
     * 把数据插入到数据库
     */
    private void insertData2Database(final LiveHomeListModle data) {
        // The insert runs on its own thread, keeping database work off the handler's thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                GreenDaoUtils.insertLiveInfo(context, data, starOrFollow);
            }
        }).start();
    }
    
    /**
     * 
     * 方法说明：请求数据
     */
    private void getListOfLiveInfo(String hasBanner, String type) {
        QGHttpRequest.getInstance().getLiveInfoList(context, type, hasBanner,
                new QGHttpHandler<LiveHomeListModle>(context) {
                    @Override
                    public void onGetDataSuccess(LiveHomeListModle data) {
                        // Keeps the adapter's static count in step with the server's fullscreen
                        // live count before the data is stored and passed on.
                        if (HomeFollowAdapter.switchNum != data.getFullscreenlivecount()) {
                            HomeFollowAdapter.switchNum = data.getFullscreenlivecount();
                        }
                        
                        insertData2Database(data);
                        listener.onSucess(data);
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // A failure reports FAILURE, and the onFinish override reports FINISH, so
                        // a listener may receive both codes for one request.
                        listener.onFinish(FAILURE);
                    }
                    
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listener.onFinish(FINISH);
                    }
                });
    }
    
    /**
     * Callback for poll results; onSucess gets each parsed list, and onFinish gets FAILURE or
     * FINISH from the request handler.
     */
    public interface HomeGetDataUtilInterface {
        void onSucess(LiveHomeListModle data);
        
        void onFinish(int isSuccess);
    }
    
}
