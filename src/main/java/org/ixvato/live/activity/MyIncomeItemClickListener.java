/*
 * Opens MemberInfoActivity for the contributor in the clicked row, passing that contributor's user
 * id as the "uid" extra. The row is looked up by adapter position in the activity's
 * contributeList.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.view.View;

import org.ixvato.live.model.ContributeTopEntity;

class MyIncomeItemClickListener implements MyIncomeActivity.OnItemClickListener {
    final MyIncomeActivity activity;


    MyIncomeItemClickListener(MyIncomeActivity myIncomeActivity) {
        this.activity = myIncomeActivity;
    }

    @Override
    public void onItemClick(View v, int position) {
        ContributeTopEntity topEntity = activity.contributeList.get(position);

        // A null entry in contributeList is skipped, so the click does nothing.
        if (topEntity != null) {
            Intent intent = new Intent(activity, MemberInfoActivity.class);
            intent.putExtra("uid", topEntity.getUser().getUid());
            activity.startActivity(intent);
        }
    }
}
