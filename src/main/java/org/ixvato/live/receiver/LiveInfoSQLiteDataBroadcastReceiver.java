/*
 * Reloads cached live-list entries from the local database when the app's live-info broadcast
 * arrives, and hands the result to the subclass through onLiveInfoLoaded.
 */
package org.ixvato.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.LiveHomeListInfoModle;

public abstract class LiveInfoSQLiteDataBroadcastReceiver extends BroadcastReceiver {

    public abstract void onLiveInfoLoaded(List<LiveHomeListInfoModle> list);
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0, which loads the whole list.
        int relation = intent.getIntExtra("relation", 0);
        if (intent.getAction().equals(AppConstants.BROADCAST_RECEIVER_NAME)){
            List<LiveHomeListInfoModle> liveInfoModles = new ArrayList<>();
            // Relation 2 loads only entries in that category, and 0 loads all of them. Any other
            // value delivers an empty list, so onLiveInfoLoaded is always called when the action
            // matches.
            switch (relation){
                case 2:
                    liveInfoModles = LiveDbUtils.loadLiveHomeList(context,2);
                    break;
                case 0:
                    liveInfoModles = LiveDbUtils.loadAllLiveHomeList(context);
                    break;
                default:

                    break;
            }
            onLiveInfoLoaded(liveInfoModles);
        }
    }

}
