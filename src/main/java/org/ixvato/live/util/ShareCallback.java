/*
 * A Umeng share listener that toasts the outcome of sharing a live item and forwards each callback
 * to an optional extra listener. On success it also reports the share to the server through
 * LiveApi.shareLive, with the live id and the channel's enum name, and ignores the server's reply.
 */
package org.ixvato.live.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;

/**
 * 分享回调
 */
public class ShareCallback implements UMShareListener {


    private Context mContext;

    private String liveId;

    private String channel;

    private UMShareListener customListener = null;


    public ShareCallback(Context mContext, String liveId, SHARE_MEDIA channel) {
        this.mContext = mContext;
        this.liveId = liveId;
        // Stores the SHARE_MEDIA constant's name, the string sent to the server as the share
        // channel.
        this.channel = channel.name();
    }

    public void setCustomListener(UMShareListener customListener) {
        this.customListener = customListener;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(mContext, mContext.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        //上传到服务器
        LiveApi.getInstance().shareLive(mContext, liveId, channel, new ApiCallback<Void>(mContext) {
            @Override
            public void onSuccess(Void data) throws JSONException {

            }
        });
        // The extra listener runs right after the server call is started, not after the server
        // answers.
        if (customListener != null) {
            customListener.onResult(share_media);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(mContext, mContext.getString(R.string.share_error), Toast.LENGTH_SHORT).show();
        if (customListener != null) {
            customListener.onError(share_media, throwable);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(mContext, mContext.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        if (customListener != null) {
            customListener.onCancel(share_media);
        }
    }

}
