/*
 * Decides from the version config held by MyApplication whether to offer an update. When it does,
 * it shows an alert dialog whose buttons and back key are handled by UpdateConfirmListener,
 * UpdateCancelListener and UpdateKeyListener. Those listeners read context from this object, and
 * the cancel and key listeners cast it to Activity. canUpdate compares the installed version name
 * with a target version.
 */
package org.ixvato.live.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;

public class UpdateChecker {

    Context context;
    public UpdateChecker(Context c){
        this.context = c;
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only a button press, or the
     * back key on a forced update, ends it.
     */
    private void showUpdateDialog(String version, String vertiondesc, boolean forceUpdate){
        String title = context.getString(R.string.version_update_title);
        // A forced update puts the force prefix before the normal title, and the version is
        // appended after it, as prefix + title + "2.1".
        String titleForDialog = forceUpdate ? context.getString(R.string.version_update_foece_title) + title : title;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.mcc_icon)
                .setTitle(titleForDialog + version)
                .setMessage(vertiondesc)
                .setCancelable(false)
                .setPositiveButton("立即更新", new UpdateConfirmListener(this))
                .setNegativeButton("暂不更新", new UpdateCancelListener(this, forceUpdate)).show();
        // The back key goes to UpdateKeyListener, which finishes the activity.
        if (forceUpdate) {
            dialog.setOnKeyListener(new UpdateKeyListener(this));
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void checkUpdate(boolean showIfLatest) {
        // Without a config, or with autoupdate other than 1, nothing is offered, and the toast
        // appears only when showIfLatest is true.
        if (MyApplication.getInstance().versionConfig != null && MyApplication.getInstance().versionConfig.getAutoupdate() == 1) {
            // The forced check comes first. With installed 1.0, force version 1.2 and current 1.5,
            // the forced dialog opens and shows 1.5.
            if (canUpdate(MyApplication.getInstance().versionConfig.getForceupdateversion())) {
                showUpdateDialog(MyApplication.getInstance().versionConfig.getNowversion(), MyApplication.getInstance().versionConfig.getVertiondesc(), true);
            } else if (canUpdate(MyApplication.getInstance().versionConfig.getNowversion())) {
                showUpdateDialog(MyApplication.getInstance().versionConfig.getNowversion(), MyApplication.getInstance().versionConfig.getVertiondesc(), false);
            } else if (showIfLatest) {
                Toast.makeText(context, context.getString(R.string.now_new_version), Toast.LENGTH_SHORT).show();
            }
        } else if (showIfLatest) {
            Toast.makeText(context, context.getString(R.string.now_new_version), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the installed version is lower than version. The dot-separated parts are compared
     * as numbers from the left, a missing part counting as 0, so "1.2.3" is older than "1.3" and
     * "1.9.9" older than "1.10". Any failure, such as a null or non-numeric version, gives false.
     */
    public boolean canUpdate(String version) {
        boolean result = false;
        String[] nowVersionName = null;
        try {
            // versionName is read from the package manager on each call.
            nowVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
            String[] tanget = version.split("\\.");
            // The loop runs to the end of the longer list, so "1.2" against "1.2.0" finds no
            // difference and result stays false.
            for (int i = 0; i < nowVersionName.length || i < tanget.length; i++) {
                int now = i < nowVersionName.length ? Integer.parseInt(nowVersionName[i]) : 0;
                int target = i < tanget.length ? Integer.parseInt(tanget[i]) : 0;
                if (now != target) {
                    // The first unequal part decides the result.
                    result = now < target;
                    break;
                }
            }
        } catch (Exception e) {
            // A failure is only printed, and result stays false.
            e.printStackTrace();
        }
        return result;
    }
}
