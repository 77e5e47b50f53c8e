package org.ixvato.live.helper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;

/**
 * Lazily builds and reuses two Universal Image Loader display configurations: one for avatars that
 * shows the default avatar while loading, for an empty URI and on failure, and a plain one without
 * placeholders. Both cache on disk, honour EXIF orientation and reset the view before loading.
 */
public class ImageOptions {

    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions cachedOptions;

    public static DisplayImageOptions getAvatarOptions() {
        // Memory caching follows the application's memoryCacheEnabled flag as it is on the first
        // call; later changes to the flag do not reach the stored options.
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avatar_default)
                .showImageForEmptyUri(R.drawable.ic_avatar_default)
                .showImageOnFail(R.drawable.ic_avatar_default)
                .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
        }
        return avatarOptions;
    }

    public static DisplayImageOptions getCachedOptions() {
        if (cachedOptions == null) {
            cachedOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
        }
        return cachedOptions;
    }
}
