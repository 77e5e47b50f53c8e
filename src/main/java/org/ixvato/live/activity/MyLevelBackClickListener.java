/*
 * Finishes MyLevelActivity when its back view is clicked.
 */
package org.ixvato.live.activity;

import android.view.View;

class MyLevelBackClickListener implements View.OnClickListener {
    final MyLevelActivity activity;


    MyLevelBackClickListener(MyLevelActivity myLevelActivity) {
        this.activity = myLevelActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
