/*
 * Stand-in for the Umeng share SDK (plain): a share to one platform. There are no share clients
 * here, so share() succeeds: the callback gets onResult(platform) on the main thread after the
 * caller returns.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private UMShareListener callback;
    private SHARE_MEDIA platform;
    private UMImage media;
    private String targetUrl;
    private String text;
    private String title;

    /**
     * The activity is ignored and the content set below is never sent in this stub; the Umeng SDK
     * shares it to the platform.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(platform);
                }
            }
        });
    }
}
