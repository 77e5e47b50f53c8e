/*
 * Handles a synced gift list. Every non-null list is saved as JSON in the shared preferences under
 * "present_list". The activity's gift panel is filled only while it is still empty: the first gift
 * becomes selected, the list goes into both the activity and the adapter, and one indicator dot is
 * added per adapter page.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import org.ixvato.live.model.PresentEntity;
import org.ixvato.live.model.SyncPresentList;
import org.ixvato.live.network.ApiCallback;

class PresentListCallback extends ApiCallback<SyncPresentList> {

    final VideoPlayerActivity activity;
    final SharedPreferences preferences;
    final Gson gson;

    PresentListCallback(VideoPlayerActivity activity, Context context, SharedPreferences preferences, Gson gson) {
        super(context);
        this.activity = activity;
        this.preferences = preferences;
        this.gson = gson;
    }

    @Override
    public void onSuccess(SyncPresentList value) {
        if (value != null) {

            List<PresentEntity> giftList = value.getGiftlist();
            if (giftList != null) {
                // commit writes synchronously, so the cache is saved before the UI is filled.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("present_list", gson.toJson(giftList));
                editor.commit();

                // 第一次显示
                if (activity.presents.size() == 0 && giftList != null && giftList.size() > 0) {
                    // For example, with 10 gifts on the first sync, gift 0 is selected; a later
                    // sync finds presents non-empty and only refreshes the cache.
                    activity.selectedPresent = giftList.get(0);
                    activity.selectedPresent.setSelected(true);
                    activity.presents.addAll(giftList);
                    activity.presentAdapter.getPresents().addAll(giftList);
                    activity.presentAdapter.notifyDataSetChanged();
                    // The dot count comes from the adapter's count, not from the number of gifts.
                    activity.addIndicatorDots(activity.presentAdapter.getCount());
                }
            }
        }
    }
}
