/*
 * Opens MemberInfoActivity for the contributor in the clicked row of NowTopContributeActivity,
 * reusing the OnItemClickListener interface from MyIncomeActivity. The row is found by adapter
 * position in contributeList, and its user id goes in the "uid" extra.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.view.View;

import org.ixvato.live.model.ContributeTopEntity;

class NowTopItemClickListener implements MyIncomeActivity.OnItemClickListener {
    final NowTopContributeActivity activity;


    NowTopItemClickListener(NowTopContributeActivity nowTopContributeActivity) {
        this.activity = nowTopContributeActivity;
    }

    @Override
    public void onItemClick(View v, int position) {
        ContributeTopEntity topEntity = activity.contributeList.get(position);

        // A null entry is ignored and nothing opens.
        if (topEntity != null) {
            Intent intent = new Intent(activity, MemberInfoActivity.class);
            intent.putExtra("uid", topEntity.getUser().getUid());
            activity.startActivity(intent);
        }
    }
}
