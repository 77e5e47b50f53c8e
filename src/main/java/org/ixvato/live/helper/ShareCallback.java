/*
 * Handles the outcome of a share action. Each outcome shows a toast, and a successful share is
 * also reported to the server through LiveApi. Every outcome is then passed on to an optional
 * second listener. The constructor turns the platform into the name sent with that report.
 */
package org.ixvato.live.helper;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.ixvato.live.R;
import org.ixvato.live.network.LiveApi;

public class ShareCallback implements UMShareListener{

    private String     platformName;
    private String     shareId;
    private Context    context;
    /**
     * Optional; while null, nothing is forwarded.
     */
    private UMShareListener listener =null;
    public ShareCallback(Context context, String id, SHARE_MEDIA platform) {
        this.context = context;
        this.shareId = id;
        // The five listed platforms get fixed names, for example QZONE gives "qzon". Any other
        // platform uses its enum constant name.
        switch (platform){
            case QQ:
                platformName = "qq";
                break;
            case QZONE:
                platformName = "qzon";
                break;
            case WEIXIN:
                platformName = "weixin";
                break;
            case WEIXIN_CIRCLE:
                platformName = "weixin_circle";
                break;
            case SINA:
                platformName = "sina";
                break;
            default:
                platformName = platform.name();
                break;
        }
    }

    public void setListener(UMShareListener l){
        listener = l;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // A cancelled share shows the share_failed message, while onError shows share_error.
        Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        if (listener != null){
            listener.onCancel(platform);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        Toast.makeText(context, context.getString(R.string.share_error), Toast.LENGTH_SHORT).show();
        if (listener != null){
            listener.onError(platform,throwable);
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(context, context.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        // Only a successful share sends the report, with shareId and platformName, and
        // ShareResultRequest ignores the reply.
        LiveApi.getInstance().shareLive(context, shareId, platformName, new ShareResultRequest(context));
        // The toast and the report come before the forwarded call.
        if (listener != null){
            listener.onResult(platform);
        }
    }
}
