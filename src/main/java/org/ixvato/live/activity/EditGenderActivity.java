/*
 * Lets the user pick a gender from two radio buttons, with a check icon on the chosen one. The
 * "gender" extra defaults to 1 and selects the starting button: 1 means boy and any other value
 * means girl. Selection changes, saving and going back are handled by listener classes given this
 * activity.
 */
package org.ixvato.live.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;

public class EditGenderActivity extends BaseActivity {
    int gender;
    RadioButton boyButton;
    RadioButton girlButton;
    private RadioGroup genderGroup;
    private Button completeButton;

    void showIcon(RadioButton radioButton) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_gender_select);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, null, drawable, null);
    }

    void hideIcon(RadioButton radioButton) {
        radioButton.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gender);
        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        boyButton = (RadioButton) findViewById(R.id.rb_boy);
        girlButton = (RadioButton) findViewById(R.id.rb_girl);
        completeButton = (Button) findViewById(R.id.bt_complete);

        findViewById(R.id.iv_back).setOnClickListener(new EditGenderBackListener(this));

        gender = getIntent().getIntExtra("gender", 1);
        if (gender == 1) {
            showIcon(boyButton);
            hideIcon(girlButton);
            boyButton.setChecked(true);
        } else {
            showIcon(girlButton);
            hideIcon(boyButton);
            girlButton.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so building the starting state
        // does not fire it.
        genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
        
        completeButton.setOnClickListener(new GenderSaveClickListener(this));
    }
}
