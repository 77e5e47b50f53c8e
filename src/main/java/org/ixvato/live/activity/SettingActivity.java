/*
 * Builds the settings screen: it shows the app version and cache size, switches chat push on or
 * off through LiveApi, and opens the blacklist, agreement, feedback, profile-edit and update-check
 * flows. onCreate lays out the views, points every clickable view at onClick, then asks the server
 * for the current push option. onResume measures the cache again each time the screen comes back.
 * Clearing the cache goes through a BottomConfirmDialog, whose empty confirmation calls
 * clearCache.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.util.Res;

import org.ixvato.live.R;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.network.RequestHelper;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.dialog.BottomConfirmDialog;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.helper.CacheSizeTask;
import org.ixvato.live.helper.UpdateChecker;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BottomConfirmDialog.ConfirmListener {

    /**
     * Shows the chat push setting; a click on it sends the new checked state to the server.
     */
    CheckBox messageCheckBox;
    private TextView cacheView;
    private TextView blacklistView;
    private TextView versionView;
    private TextView titleView;
    private BottomConfirmDialog clearCacheDialog;

    /**
     * Sends 1 when checked and 0 when not. The activity is passed both as the request context and
     * as the callback's second argument.
     */
    private void setMessageNotify(boolean isChecked) {
        int enableChatPush = isChecked ? 1 : 0;
        LiveApi.getInstance().setPush(SettingActivity.this, enableChatPush, new SettingSaveCallback(SettingActivity.this, SettingActivity.this));
    }

    /**
     * Only asks for the stored option; SettingLoadCallback handles the reply, not this method.
     */
    private void loadSettings() {
        LiveApi.getInstance().fetchPushOption(SettingActivity.this, new SettingLoadCallback(SettingActivity.this, SettingActivity.this));
    }

    /**
     * The views must be looked up before bindClickListeners, which registers on these fields. If
     * the package lookup throws, the version view keeps its layout text.
     */
    private void initViews() {
        initTitle();

        blacklistView = findViewById(R.id.blacklist_tv);
        messageCheckBox = findViewById(R.id.message_checkbox);
        cacheView = findViewById(R.id.cache_textview);
        versionView= findViewById(R.id.activity_setting_update_version_tv);
        bindClickListeners();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText(packageInfo.versionName);

        } catch (Exception e) {

        }
    }

    /**
     * Every target, the checkbox included, reports to onClick, so the checkbox state is read with
     * isChecked there.
     */
    private void bindClickListeners() {
        messageCheckBox.setOnClickListener(this);
        blacklistView.setOnClickListener(this);
        findViewById(R.id.userprotocol).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.ll_clearcache).setOnClickListener(this);
        findViewById(R.id.tv_edit_info).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
    }

    private void initTitle() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.setting));
    }

    /**
     * Empties the image loader's memory and disk caches and the request cache, then shows 0KB
     * directly instead of measuring again. The next onResume computes the real size.
     */
    public void clearCache() {

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        RequestHelper.getInstance().clearCache();
        cacheView.setText("0KB");
    }

    /**
     * On this screen only the empty confirmation acts; a confirmed user is ignored, and so is
     * cancel.
     */
    @Override
    public void onConfirmUser(TutuUsers user) {

    }

    @Override
    public void onConfirmEmpty() {
        clearCache();
    }

    @Override
    public void onCancel() {

    }

    public void onBack(View view) {
        finish();
    }


    /**
     * Runs the same push update as the click path, for when this activity is set as the checkbox's
     * checked-change listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        switch (button.getId()) {
            case R.id.message_checkbox:
                setMessageNotify(isChecked);
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_info:
                launchActivity(new Intent(this, EditInfoActivity.class));

                break;
            // Type 3 together with the current user's uid selects the blacklist view of
            // FollowFansBlackListActivity.
            case R.id.blacklist_tv:
                Intent intent = new Intent(this, FollowFansBlackListActivity.class);
                intent.putExtra("title", getResources().getString(R.string.blacklist));
                intent.putExtra("uid", MyApplication.getInstance().getCurrentUser().getUid());
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.message_checkbox:
                setMessageNotify(messageCheckBox.isChecked());
                break;
            case R.id.userprotocol:
               startActivity(new Intent(this,WebViewActivity.class).putExtra("url", "http://app.example/static/agreement.html"));
                break;
            case R.id.feedback:
                // Points the feedback library's resource lookup at this app's R package before its
                // screen opens.
                Res.setPackageName(R.class.getPackage().getName());
                Intent feedbackIntent = new Intent();
                feedbackIntent.setClass(this, CustomFeedBackActivity.class);
                startActivity(feedbackIntent);
                break;

            case R.id.ll_clearcache:
                // The dialog is created on the first tap and reused after that; this activity
                // receives its confirm and cancel calls.
                if (clearCacheDialog == null) {
                    clearCacheDialog = new BottomConfirmDialog(this);
                    clearCacheDialog.setListener(this);
                }
                clearCacheDialog.showWithTitle(getResources().getString(R.string.clearcache));
                break;
            case R.id.ll_update:
                // Skips the check until the application holds a version config; when it does,
                // checkUpdate is called with true.
                if(MyApplication.getInstance().versionConfig!=null){
                    new UpdateChecker(this).checkUpdate(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        // The push option is requested only after the views are bound.
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task measures the cache on each resume, so the size also updates after returning
        // from other screens.
        new CacheSizeTask(cacheView).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
