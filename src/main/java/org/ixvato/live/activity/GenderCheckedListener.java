/*
 * Keeps EditGenderActivity's gender in step with the radio group. rb_boy sets 1, shows that
 * button's icon and hides the other. Any other checked id sets 0, including -1 after the group is
 * cleared.
 */
package org.ixvato.live.activity;

import android.widget.RadioGroup;

import org.ixvato.live.R;

class GenderCheckedListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        if(checkedId == R.id.rb_boy)
        {
            activity.gender = 1;
            activity.showIcon(activity.boyButton);
            activity.hideIcon(activity.girlButton);
            return;
        } else
        {
            activity.gender = 0;
            activity.showIcon(activity.girlButton);
            activity.hideIcon(activity.boyButton);
            return;
        }
    }

    final EditGenderActivity activity;

    GenderCheckedListener(EditGenderActivity editgenderactivity)
    {
        super();
        activity = editgenderactivity;
    }
}
