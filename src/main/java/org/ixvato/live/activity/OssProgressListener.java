package org.ixvato.live.activity;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import utils.LogUtils;

/**
 * Only logs upload progress: bytes sent so far and the total. The activity field is not read.
 */
class OssProgressListener
    implements OSSProgressCallback
{

    public void onUploadProgress(PutObjectRequest putobjectrequest, long l, long l1)
    {
        LogUtils.debug("PutObject", (new StringBuilder()).append("currentSize: ").append(l).append(" totalSize: ").append(l1).toString());
    }

    @Override
    public void onProgress(Object obj, long l, long l1)
    {
        // The SDK callback is untyped, so the request is cast to PutObjectRequest.
        onUploadProgress((PutObjectRequest)obj, l, l1);
    }

    final EditAvatarActivity activity;

    OssProgressListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
