package org.ixvato.live.helper;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;

/**
 * Simple class, shares on Weixin, Weixin Timeline, QQ, QZone, Sina.
 *
 */
public class ShareHelper {

    private static ShareHelper instance;
    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Performs the share.
     *
     * @param context Context
     * @param platform which platform to share
     * @param shareId  shareId
     * @param userId user id
     * @param title title
     * @param content content
     * @param targetUrl target url
     * @param avatarKey avatar key
     */
    private void doShare(Context context, SHARE_MEDIA platform, String shareId, int userId, String title, String content, String targetUrl,
                         String avatarKey, UMShareListener listener) {
        // context must be an Activity, because ShareAction is built from it through a cast.
        ShareCallback c = new ShareCallback(context, shareId, platform);
        c.setListener(listener);
        // The avatar of userId is the shared image, and the profile URL is the link target.
        new ShareAction((Activity) context)
                .setCallback(c)
                .setPlatform(platform)
                .withMedia(new UMImage(context, ImageUrls.getAvatarUrl(userId, avatarKey)))
                .withTargetUrl(targetUrl)
                .withText(content)
                .withTitle(title)
                .share();
    }


    /**
     * Same as the full overload with no extra listener. The toasts and the server report still
     * happen.
     */
    public void share(Context context, SHARE_MEDIA platform, String shareId, int userId, String nickname, String avatarKey, String defaultTitle) {
        shareWithListener(context, platform, shareId, userId, nickname, avatarKey, defaultTitle, null);

    }
    public void shareWithListener(Context context, SHARE_MEDIA platform, String shareId, int userId, String nickname, String avatarKey, String defaultTitle, UMShareListener listener) {
        // The current user is dereferenced without a check, so one must exist. Sharing one's own
        // page uses defaultTitle and the self texts. Anyone else's page puts nickname into the
        // formatted texts.
        boolean isSelf = userId == MyApplication.getInstance().getCurrentUser().getUid();
        String url = String.format(context.getString(R.string.share_url), userId);
        String title = isSelf? defaultTitle: String.format(context.getString(R.string.share_title), nickname);
        String content;
        // QQ and WEIXIN share one text, and QZONE and WEIXIN_CIRCLE share another. Other platforms
        // get share_content whether or not the page is one's own.
        switch (platform) {
            case QQ:
            case WEIXIN:
                content = isSelf ? context.getString(R.string.share_qq_wechat_self): String.format(context.getString(R.string.share_qq_wechat_other), nickname);
                break;
            case QZONE:
            case WEIXIN_CIRCLE:
                content = isSelf ? context.getString(R.string.share_qzone_circle_self) : String.format(context.getString(R.string.share_qzone_circle_other), nickname);
                break;
            case SINA:
                content = isSelf ? context.getString(R.string.share_sina_weibo_self) : String.format(context.getString(R.string.share_sina_weibo_other), nickname);
                break;
            default:
                content = context.getString(R.string.share_content);
                break;
        }
        doShare(context, platform, shareId, userId, title, content, url, avatarKey, listener);
    }

}
