/*
 * Applies an unfollow result to MemberInfoActivity. It stores the relation, resets the follow icon
 * and syncs system info.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.ImageView;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.network.ApiCallback;

class UnfollowStatusCallback extends ApiCallback<Integer> {
    final MemberInfoActivity activity;

    UnfollowStatusCallback(MemberInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Integer result) {
        activity.relation = result;
        // Results 0 and 1 show ic_follow. Other values keep the current icon, though the relation
        // is still stored.
        if (result.intValue() == 0 || result.intValue() == 1) {
            ((ImageView) activity.headerView.findViewById(R.id.iv_follow_status))
                    .setImageResource(R.drawable.ic_follow);
        }
        MyApplication.getInstance().syncSysInfo(1);
    }
}
