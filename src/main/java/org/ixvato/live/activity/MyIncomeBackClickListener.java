/*
 * Closes MyIncomeActivity when its back view is clicked, returning to the previous screen in the
 * task.
 */
package org.ixvato.live.activity;

import android.view.View;

class MyIncomeBackClickListener implements View.OnClickListener {
    final MyIncomeActivity activity;


    MyIncomeBackClickListener(MyIncomeActivity myIncomeActivity) {
        this.activity = myIncomeActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
