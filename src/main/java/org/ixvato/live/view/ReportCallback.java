package org.ixvato.live.view;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;

/**
 * On a successful report, shows a short "reported" toast using the context of the
 * ReportClickListener that sent the request. Other outcomes are left to ApiCallback.
 */
class ReportCallback extends ApiCallback<Void> {

    final ReportClickListener clickListener;

    ReportCallback(ReportClickListener clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Void model) throws JSONException {
        Toast.makeText(clickListener.context, clickListener.context.getString(R.string.reported),
                Toast.LENGTH_SHORT).show();
    }
}
