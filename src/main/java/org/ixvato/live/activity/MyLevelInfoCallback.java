/*
 * Fills the MyLevelActivity screen from a level response. The user block (avatar, nickname, gender
 * icon, wealth-level badge, verified mark) comes from getUserinfo. The progress block (current and
 * next level, progress bar, remaining amount) comes from getLevelinfo. Each block is filled only
 * when its part is non-null, so a response missing one part still shows the other. Views are
 * looked up by id on every call, and the activity's avatarOptions are reused for both the avatar
 * and the level badge.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.ixvato.live.R;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.LevelInfo;
import org.ixvato.live.model.LevelJsonEntity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

/**
 * 我的等级页面加载数据
 */
class MyLevelInfoCallback extends ApiCallback<LevelJsonEntity> {

    final MyLevelActivity activity;

    MyLevelInfoCallback(MyLevelActivity myLevelActivity, Context context) {
        super(context);
        activity = myLevelActivity;
    }

    @Override
    public void onSuccess(LevelJsonEntity result) {
        // A null result leaves every view as the layout defines it.
        if (result != null) {
            TutuUsers tutuUsers = result.getUserinfo();
            if (tutuUsers != null) {
                // 加载头像
                ImageLoader.getInstance().displayImage(ImageUrls
                                .buildAvatarUrl(tutuUsers.getUid(),
                                        tutuUsers.getAvatartime(), "/130"),
                        (CircleImageView) activity.findViewById(R.id.civ_userAvatar),
                        activity.avatarOptions);
                // 加载名字
                ((TextView) activity.findViewById(R.id.tv_userInfo)).setText(tutuUsers.getNickname());
                // 加载性别
                if (tutuUsers.getGender() == 1) { //男
                    ((ImageView) activity.findViewById(R.id.iv_gender)).setImageResource(R.drawable.ic_mine_boy);
                } else { //女
                    ((ImageView) activity.findViewById(R.id.iv_gender)).setImageResource(R.drawable.ic_mine_girl);
                }
                // 加载财富等级
                if (tutuUsers.getRichlevel() > 0) {
                    // The badge is requested only for a rich level above 0, and it is skipped when
                    // no icon URL comes back for that level.
                    String levelIcon = ImageUrls.getRichLevelIconUrl(tutuUsers.getRichlevel());
                    if (!TextUtils.isEmpty(levelIcon)) {
                        ImageLoader.getInstance().displayImage(levelIcon,
                                (ImageView) activity.findViewById(R.id.iv_level),
                                activity.avatarOptions);
                    }
                }
                // 用户是不是认证用户
                if (tutuUsers.isAuth()) {
                    // The verified mark is only ever made visible here, never hidden. Unverified
                    // users therefore see whatever visibility the layout sets.
                    activity.findViewById(R.id.iv_auth).setVisibility(View.VISIBLE);
                }
            }
            // Level data is read independently of user data, so the progress block still fills
            // when user info is missing.
            LevelInfo levelInfo = result.getLevelinfo();
            // Both level labels use the same format string. The progress bar takes getLevelrate
            // directly, so that value is read against the bar's maximum.
            if (levelInfo != null) {

                ((TextView) activity.findViewById(R.id.tv_level_now)).setText(String.format(activity.getString(R.string.str_mylevel_levelnum), levelInfo.getLevel()));
                ((TextView) activity.findViewById(R.id.tv_level_next)).setText(String.format(activity.getString(R.string.str_mylevel_levelnum), levelInfo.getNextlevel()));
                ((ProgressBar) activity.findViewById(R.id.pb_bar)).setProgress(levelInfo.getLevelrate());

                ((TextView) activity.findViewById(R.id.tv_need_mb)).setText(String.format(activity.getString(R.string.str_mylevel_need_mb), levelInfo.getDifferscores()));

            }
        }
    }
}
