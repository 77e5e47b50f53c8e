/*
 * Handles a successful block request: shows a short confirmation toast through the host listener's
 * context, broadcasts an "add_blacklist" intent so receivers can react, and asks the application
 * to sync system info with argument 1.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.network.ApiCallback;

/**
 * 拉黑回调
 */
class BlockUserCallback extends ApiCallback<BlackUserList> {
    /**
     * Supplies the context used for the toast, the string lookup and the broadcast.
     */
    final BlockClickListener host;

    BlockUserCallback(BlockClickListener blockClickListener, Context context) {
        super(context);
        this.host = blockClickListener;
    }

    @Override
    public void onSuccess(BlackUserList accountsData) throws JSONException {
        Toast.makeText(this.host.context, this.host.context.getString(R.string.blocked), Toast.LENGTH_SHORT).show();
        this.host.context.sendBroadcast(new Intent("add_blacklist"));
        MyApplication.getInstance().syncSysInfo(1);
    }
}
