/*
 * Progress callback for the upload that only logs bytes sent against the total. onProgress casts
 * its argument to PutObjectRequest, so it must serve put-object requests.
 */
package org.ixvato.live.activity;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import utils.LogUtils;

class OssProgressListener
    implements OSSProgressCallback
{

    public void onUploadProgress(PutObjectRequest putobjectrequest, long currentSize, long totalSize)
    {
        // For example, 51200 of 204800 bytes logs "currentSize: 51200 totalSize: 204800".
        LogUtils.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }

    @Override
    public void onProgress(Object obj, long currentSize, long totalSize)
    {
        onUploadProgress((PutObjectRequest)obj, currentSize, totalSize);
    }

    final EditAvatarActivity activity;

    OssProgressListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
