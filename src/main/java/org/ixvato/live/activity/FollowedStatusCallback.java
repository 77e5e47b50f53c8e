/*
 * Applies a follow request's result to MemberInfoActivity. The returned relation is stored, the
 * header's follow icon is switched, and system info is synced.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.ImageView;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.network.ApiCallback;

class FollowedStatusCallback extends ApiCallback<Integer> {
    final MemberInfoActivity activity;

    FollowedStatusCallback(MemberInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Integer result) {
        // The relation is stored for every result, even when the icon below is left as it was.
        activity.relation = result;
        // Result 2 selects ic_followed and 3 selects ic_follow_both. Any other value leaves the
        // current icon unchanged.
        if (result.intValue() == 2) {// 已关注
            ((ImageView) activity.headerView.findViewById(R.id.iv_follow_status))
                    .setImageResource(R.drawable.ic_followed);
        } else if (result.intValue() == 3) {// 双方互相关注
            ((ImageView) activity.headerView.findViewById(R.id.iv_follow_status))
                    .setImageResource(R.drawable.ic_follow_both);
        }
        // Runs on every success, whichever icon branch was taken.
        MyApplication.getInstance().syncSysInfo(1);
    }
}
