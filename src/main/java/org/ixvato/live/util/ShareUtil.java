/*
 * Builds and launches a social share of a user's live page through the Umeng ShareAction API. The
 * public overloads read the logged-in user from MyApplication and compare it with shareUid to
 * choose self or other wording. They then pick a per-platform text from string resources and hand
 * everything to a private overload. That overload attaches a ShareCallback and the user's avatar
 * image and starts the share. The single instance is created lazily on the first getInstance call
 * and kept in a static field.
 */
package org.ixvato.live.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;

/**
 * 分享帮助类
 */
public class ShareUtil {

    private static ShareUtil mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ShareUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ShareUtil();
        }
        return mInstance;
    }

    /**
     * Delegates to the full overload with a null custom listener.
     */
    public void share(Context context, SHARE_MEDIA share_media, String liveId, int shareUid, String nickname, String avatarupdate, String defaultTitle) {
        share(context, share_media, liveId, shareUid, nickname, avatarupdate, defaultTitle, null);
    }

    /**
     * 分享
     *
     * @param context       Context
     * @param share_media   分享到哪里的媒体对象
     * @param liveId        直播ID
     * @param shareUid      分享用户ID
     * @param nickname      被分享人昵称
     * @param avatarupdate  被分享人的头像更新时间戳
     * @param defaultTitle  分享标题
     * @param customlistenr 自定义分享回调
     */
    public void share(Context context, SHARE_MEDIA share_media, String liveId, int shareUid, String nickname, String avatarupdate, String defaultTitle, UMShareListener customlistenr) {
        int myUid = MyApplication.getInstance().getCurrentUser().getUid();
        // selfshare decides the wording. With myUid 1001 and shareUid 1001 the caller's
        // defaultTitle is used as the title. With shareUid 2002 the title is the share_title
        // resource formatted with nickname instead.
        boolean selfshare = myUid == shareUid;
        // The link is the share_url resource with shareUid substituted through String.format, so
        // it points at the shared user whether or not that user is the sharer.
        String share_url = String.format(context.getString(R.string.share_url), shareUid);
        String share_title;
        if (selfshare) {
            share_title = defaultTitle;
        } else {
            share_title = String.format(context.getString(R.string.share_title), nickname);
        }
        String share_content;
        // QQ and WEIXIN share one pair of texts, QZONE and WEIXIN_CIRCLE another, and SINA has its
        // own pair. Any other platform gets the generic share_content text whatever selfshare is.
        switch (share_media) {
            case QQ:
            case WEIXIN:
                if (selfshare)
                    share_content = context.getString(R.string.share_qq_wechat_self);
                else
                    share_content = String.format(context.getString(R.string.share_qq_wechat_other), nickname);
                break;
            case QZONE:
            case WEIXIN_CIRCLE:
                if (selfshare)
                    share_content = context.getString(R.string.share_qzone_circle_self);
                else
                    share_content = String.format(context.getString(R.string.share_qzone_circle_other), nickname);
                break;
            case SINA:
                if (selfshare)
                    share_content = context.getString(R.string.share_sina_weibo_self);
                else
                    share_content = String.format(context.getString(R.string.share_sina_weibo_other), nickname);
                break;
            default:
                share_content = context.getString(R.string.share_content);
                break;
        }
        share(context, share_media, liveId, shareUid, share_title, share_content, share_url, avatarupdate, customlistenr);
    }

    /**
     * 分享
     */
    private void share(Context context, SHARE_MEDIA share_media, String liveId, int shareUid, String share_title, String share_content, String share_url, String avatarupdate, UMShareListener customlistenr) {

        ShareCallback shareCallback = new ShareCallback(context, liveId, share_media);
        shareCallback.setCustomListener(customlistenr);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here. The attached image is the shared user's default-size avatar, built from shareUid
        // and avatarupdate.
        new ShareAction((Activity) context)
                .setCallback(shareCallback)
                .setPlatform(share_media)
                .withMedia(new UMImage(context, UserAvatarUtil.getAvatarUrl(shareUid, avatarupdate)))
                .withTargetUrl(share_url)
                .withText(share_content)
                .withTitle(share_title)
                .share();
    }
}
