/*
 * Receives location fixes for PrepareLiveActivity and stops updates after the first usable fix. It
 * shows the city, or a fallback label, depending on whether location is enabled.
 */
package org.ixvato.live.activity;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.ixvato.live.R;

class PrepareLiveLocationListener implements BDLocationListener {

    final PrepareLiveActivity activity;


    PrepareLiveLocationListener(PrepareLiveActivity prepareLiveActivity) {
        activity = prepareLiveActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location or a server-error fix is ignored and the client is not stopped, so a
        // later fix can still arrive.
        if (location != null
                && location.getLocType() != BDLocation.TypeServerError) {
            activity.mLocClient.stop();
            String city = location.getCity();
            if (activity.mLocationEnabled) {
                if (!TextUtils.isEmpty(city)) {
                    activity.mLocation.setText(city);
                    activity.city = city;
                } else {
                    // The city is set to null so a value from an earlier fix is not kept when this
                    // fix has no city.
                    activity.city = null;
                    activity.mLocation.setText(activity
                            .getString(R.string.str_city_location_null));
                }
            } else {
                // With location off, only the label changes; activity.city keeps its previous
                // value.
                activity.mLocation.setText(activity
                        .getString(R.string.str_city_location_close));
            }
        }
    }
}
