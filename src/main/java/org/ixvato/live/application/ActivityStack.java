/*
 * Keeps a static list of open activities, with add and remove called by their owners and finishAll
 * closing every one of them at once.
 */
package org.ixvato.live.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面，BaseActivity 创建时加入、销毁时移除
 */
public class ActivityStack {

    /**
     * Holds strong references, so an activity stays in the list until remove is called for it.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy, so changes to the list while activities are finishing cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
