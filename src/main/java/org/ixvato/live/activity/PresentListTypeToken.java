/*
 * Captures the generic type ArrayList<PresentEntity> in a subclass, so that Gson can deserialize a
 * JSON gift list into that exact list type.
 */
package org.ixvato.live.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.ixvato.live.model.PresentEntity;

class PresentListTypeToken extends TypeToken<ArrayList<PresentEntity>> {

    final VideoPlayerActivity activity;

    PresentListTypeToken(VideoPlayerActivity activity) {
        this.activity = activity;
    }
}
