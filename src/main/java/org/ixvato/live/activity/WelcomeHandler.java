/*
 * Runs the welcome screen's start-up as a chain of messages to the activity's own handler. -2 or 0
 * lead to -1, which after 500 ms leads to 1 or 2. Both of those start the next activity and finish
 * this one.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.ixvato.live.application.MyApplication;

/**
 * 欢迎界面的Handler：-2初始化数据后按登录状态跳转，-1按登录状态跳转，
 * 0首次启动时显示引导页，否则按登录状态跳转，1转到登录界面，2转到主界面
 */
class WelcomeHandler extends Handler
{
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeactivity)
    {
        super();
        activity = welcomeactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case -2: 
            activity.initData();
            // -1 is sent only after initData returns, so the login check runs after the data is
            // set up.
            activity.handler.sendEmptyMessage(-1);
            return;

        case -1: 
            if(MyApplication.getInstance().isLoggedIn())
            {
                // Both outcomes wait 500 ms before the next screen opens.
                activity.handler.sendEmptyMessageDelayed(2, 500L);
                return;
            } else
            {
                activity.handler.sendEmptyMessageDelayed(1, 500L);
                return;
            }

        case 0:
            // getClass() is this handler, so the file is named after WelcomeHandler; renaming the
            // class loses isFirst.
            activity.preferences = activity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
            // A missing key counts as a first launch; this handler does not write isFirst.
            if(activity.preferences.getBoolean("isFirst", true))
            {
                activity.showPages();
                // Code 3 reaches the default branch and does nothing, so the chain stops here.
                // WelcomeNextClickListener sends 1 from the last page.
                activity.handler.sendEmptyMessageDelayed(3, 500L);
                return;
            } else
            {
                // A zero delay still goes through the queue, so -1 runs after this call returns.
                activity.handler.sendEmptyMessageDelayed(-1, 0L);
                return;
            }

        case 1:
            activity.intent = new Intent(activity, LoginActivity.class);
            activity.launchActivity(activity.intent);
            activity.finish();
            return;

        case 2:
            activity.intent = new Intent(activity, MainActivity.class);
            // Code 2 breaks out to the shared launch-and-finish below instead of returning.
            break;
        }
        activity.launchActivity(activity.intent);
        activity.finish();
    }
}
