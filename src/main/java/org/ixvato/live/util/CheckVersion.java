/*
 * Decides from the application's version config whether to offer an app update, and shows the
 * matching dialog. check reads the config held by MyApplication and uses canUpdate to compare the
 * installed version name against the forced and the current version numbers. It then calls
 * showUpdateDialog with a force flag, and that dialog's confirm button starts UpdateService. The
 * context given to the constructor supplies strings, the package manager, toasts and the dialog,
 * and it must be an Activity when a forced update is shown.
 */
package org.ixvato.live.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.service.UpdateService;

public class CheckVersion {
    private Context context;
    
    public CheckVersion(Context context) {
        this.context = context;
        
    }
    
    /**
     * The forced check runs first, so a version below forceupdateversion gets the forced dialog
     * even if it is also below nowversion. Nothing is offered unless the config exists and
     * autoupdate equals 1. In every no-update case, a toast appears only when isShowToast is true.
     */
    public void check(boolean isShowToast) {
        if (MyApplication.getInstance().versionConfig != null && MyApplication.getInstance().versionConfig.getAutoupdate() == 1) {
            //是否需要强制更新
            if (canUpdate(MyApplication.getInstance().versionConfig.getForceupdateversion())) {
                // The forced dialog still shows nowversion and its description, not the forced
                // threshold version.
                showUpdateDialog(MyApplication.getInstance().versionConfig.getNowversion(),
                        MyApplication.getInstance().versionConfig.getVertiondesc(),
                        true);
            }
            else {
                //是否有普通更新
                if (canUpdate(MyApplication.getInstance().versionConfig.getNowversion())) {
                    showUpdateDialog(MyApplication.getInstance().versionConfig.getNowversion(),
                            MyApplication.getInstance().versionConfig.getVertiondesc(),
                            false);
                }
                else {
                    //无需更新
                    if (isShowToast) {
                        Toast.makeText(context, context.getString(R.string.now_new_version), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else {
            //无需更新
            if (isShowToast) {
                Toast.makeText(context, context.getString(R.string.now_new_version), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Compares the dot-separated parts as numbers from the left, a missing part counting as 0. For
     * example, "1.2.3" against "2.0" gives true, and "1.10.0" against "1.9.9" false. Any
     * exception, such as a null name, non-digits or a missing package, is logged and returns false.
     */
    public boolean canUpdate(String newVersionName) {
        boolean result = false;
        try {
            // Reads the installed version name from the package manager, so the comparison always
            // uses the running build.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String currentVersionName = pInfo.versionName;
            String[] current = currentVersionName.split("\\.");
            String[] next = newVersionName.split("\\.");
            // Runs to the length of the longer array and stops at the first differing part; equal
            // versions such as "1.2" and "1.2.0" leave result false.
            for (int i = 0; i < current.length || i < next.length; i++) {
                int now = i < current.length ? Integer.parseInt(current[i]) : 0;
                int target = i < next.length ? Integer.parseInt(next[i]) : 0;
                if (now != target) {
                    result = now < target;
                    break;
                }
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * A forced dialog gets a prefix on its title and cannot be left open: it is not cancelable,
     * and declining or pressing back finishes the Activity. For an optional update, declining just
     * closes the dialog.
     */
    private void showUpdateDialog(final String newVersionName, final String newVersionDesc, final boolean isForce) {
        String title = context.getString(R.string.version_update_title);
        if (isForce) {
            title = context.getString(R.string.version_update_foece_title) + title;
        }
        
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.mcc_icon)
                .setTitle(title + newVersionName)
                .setMessage(newVersionDesc)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update service is started only when external storage is mounted;
                        // otherwise a toast asks for an SD card, and the dialog still closes as it
                        // does after any button.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(context, UpdateService.class);
                            context.startService(intent);
                            
                        }
                        else {
                            Toast.makeText(context, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                        }
                        
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Casts the context to Activity, so a forced dialog requires the
                        // constructor to have received an Activity.
                        if (isForce) {
                            ((Activity) context).finish();
                        }
                        
                    }
                })
                .show();
        
        // The key listener is attached after show() and only for forced updates, so back finishes
        // the Activity instead of being ignored by the non-cancelable dialog.
        if (isForce) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            ((Activity) context).finish();
                            // Returning true consumes the back key; every other key returns false
                            // and gets normal dialog handling.
                            result = true;
                            break;
                        default:
                            break;
                    }
                    
                    return result;
                }
            });
            
            // Also keeps taps outside the forced dialog from closing it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
