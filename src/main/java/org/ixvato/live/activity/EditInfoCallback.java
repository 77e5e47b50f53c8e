/*
 * Fills the profile screen from a successful user-info reply. It stores the user on the
 * EditInfoActivity and builds two avatar URLs, loading the small one into avatarView through
 * ImageLoader. It then writes the id, gender, signature, nickname and bound phone into their
 * views. It also attaches EditInfoPreDrawListener to signView, so alignment follows the rendered
 * line count.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.ixvato.live.R;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;

class EditInfoCallback extends ApiCallback<VerifyEntity>
{

    @Override
    public void onSuccess(VerifyEntity verifyentity)
    {
        activity.user = verifyentity.getUserinfo();
        LogUtils.info("data", activity.user.toString());
        // Both URLs use the same uid and avatartime and differ only in size suffix: "/130" for the
        // portrait shown here, and "/1080" kept in avatarUrl.
        activity.portraitUrl = ImageUrls.buildAvatarUrl(activity.user.getUid(), activity.user.getAvatartime(), "/130");
        activity.avatarUrl = ImageUrls.buildAvatarUrl(activity.user.getUid(), activity.user.getAvatartime(), "/1080");
        activity.name = activity.user.getNickname();
        ImageLoader.getInstance().displayImage(activity.portraitUrl, activity.avatarView, activity.displayOptions);
        // Adding "" turns the numeric uid into text for setText.
        activity.idView.setText("" + activity.user.getUid());
        activity.gender = activity.user.getGender();
        // Gender 1 picks the first label; any other value, 0 included, picks the second.
        if(activity.gender == 1)
            activity.genderView.setText("\u7537");
        else
            activity.genderView.setText("\u5973");
        activity.sign = activity.user.getSign();
        activity.signView.setText(activity.sign);
        // Each successful reply adds another pre-draw listener to signView.
        activity.signView.getViewTreeObserver().addOnPreDrawListener(new EditInfoPreDrawListener(this));
        activity.nameView.setText(activity.name);
        activity.phone = activity.user.getBindphone();
        // A null or empty phone shows the nobind string instead.
        if(TextUtils.isEmpty(activity.phone))
            activity.phoneView.setText(activity.getString(R.string.nobind));
        else
            activity.phoneView.setText(activity.phone);
    }

    final EditInfoActivity activity;

    EditInfoCallback(EditInfoActivity editinfoactivity, Context context)
    {
        super(context);
        activity = editinfoactivity;
    }
}
