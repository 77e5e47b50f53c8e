/*
 * Opens the level screen, wires the back button and requests level data from LiveApi, passing a
 * MyLevelInfoCallback built with this activity; the avatar image options are loaded before the
 * request is sent.
 */
package org.ixvato.live.activity;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.network.LiveApi;

public class MyLevelActivity extends BaseActivity {

    DisplayImageOptions avatarOptions;

    private void initViews(){

    }

    private void loadLevelInfo(){
        LiveApi.getInstance().fetchLiveLevel(this, new MyLevelInfoCallback(this, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylevel);

        avatarOptions = ImageOptions.getAvatarOptions();

        findViewById(R.id.iv_back).setOnClickListener(new MyLevelBackClickListener(this));

        initViews();

        loadLevelInfo();
    }
}
