/*
 * Holds two lazily built, shared display option sets for Universal Image Loader: one for avatars
 * with a default avatar placeholder, and one for level images without placeholders.
 */
package org.ixvato.live.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;

public class ImageLoaderUtil {

    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions levelOptions;

    /**
     * 
     * 方法说明：网络加载图片
     */
    public static DisplayImageOptions getImageOptions() {
        // Built once on the first call, so the memory cache flag is read from MyApplication only
        // then, and later changes to it do not affect these options. The default avatar shows
        // while loading, for an empty URI and on failure.
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_avatar_default)
                    .showImageForEmptyUri(R.drawable.ic_avatar_default)
                    .showImageOnFail(R.drawable.ic_avatar_default)
                    .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
                    .cacheOnDisc(true).considerExifParams(true)
                    .resetViewBeforeLoading(true).build();
        }

        return avatarOptions;
    }
    
    public static DisplayImageOptions getLevelOptions() {
        if (levelOptions == null) {
            // Uses the same caching as the avatar options but no placeholder images, so the view
            // stays blank after resetViewBeforeLoading clears it until the image arrives.
            levelOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
                    .cacheOnDisc(true).considerExifParams(true)
                    .resetViewBeforeLoading(true).build();
        }

        return levelOptions;
    }

}
