/*
 * Captures the generic type List<HomeBannerlist> so Gson can read cached banner JSON back into a
 * typed list.
 */
package org.ixvato.live.view;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.ixvato.live.model.HomeBannerlist;

class BannerListTypeToken extends TypeToken<List<HomeBannerlist>> {

    final HomeBannerView homeBannerView;

    BannerListTypeToken(HomeBannerView homeBannerView) {
        this.homeBannerView = homeBannerView;
    }

}
