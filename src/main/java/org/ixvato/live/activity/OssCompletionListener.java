/*
 * Completion callback for the avatar upload to OSS. It casts the generic request and result to
 * put-object types and forwards them. Failure only logs the client stack trace and the service
 * error fields. Success sets the avatar key, asks the activity to save the avatar info, then
 * deletes the local image file.
 */
package org.ixvato.live.activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

import utils.LogUtils;

class OssCompletionListener
    implements OSSCompletedCallback
{

    @Override
    public void onFailure(OSSRequest ossrequest, ClientException clientexception, ServiceException serviceexception)
    {
        // The casts require this callback to serve only put-object requests; any other type throws
        // ClassCastException.
        onUploadFailure((PutObjectRequest)ossrequest, clientexception, serviceexception);
    }

    @Override
    public void onSuccess(OSSRequest ossrequest, OSSResult ossresult)
    {
        onUploadSuccess((PutObjectRequest)ossrequest, (PutObjectResult)ossresult);
    }

    public void onUploadFailure(PutObjectRequest putobjectrequest, ClientException clientexception, ServiceException serviceexception)
    {
        LogUtils.debug("PutObject", "fail");
        // Each exception may be null, and one failure can carry either or both, so they are
        // checked separately.
        if(clientexception != null)
            clientexception.printStackTrace();
        if(serviceexception != null)
        {
            LogUtils.debug("ErrorCode", serviceexception.getErrorCode());
            LogUtils.debug("RequestId", serviceexception.getRequestId());
            LogUtils.debug("HostId", serviceexception.getHostId());
            LogUtils.debug("RawMessage", serviceexception.getRawMessage());
        }
    }

    public void onUploadSuccess(PutObjectRequest putobjectrequest, PutObjectResult putobjectresult)
    {
        LogUtils.debug("PutObject", "UploadSuccess");
        // The avatar key is the upload's object name: the upload time as a millisecond count in
        // decimal, e.g. a 13-digit string.
        activity.avatarKey = activity.timestamp + "";
        // saveAvatarInfo is called before the local file is deleted. The delete result is ignored,
        // so a file that cannot be removed stays on disk without notice.
        activity.saveAvatarInfo();
        (new File(activity.imagePath)).delete();
    }

    final EditAvatarActivity activity;

    OssCompletionListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
