/*
 * Opens a linkified URL in WebViewActivity and adds a scheme when the URL has none. It starts the
 * activity from the context LinkifyHelper holds at click time.
 */
package org.ixvato.live.helper;

import android.content.Intent;
import android.view.View;

import org.ixvato.live.activity.WebViewActivity;

import utils.LogUtils;

class UrlClickListener implements View.OnClickListener {
    final LinkifyHelper helper;
    final String       url;

    UrlClickListener(LinkifyHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        String u = url;
        LogUtils.log(u);
        // auto add http://, if url not started with http:// and https://
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            u = "http://" + u;
        }
        Intent intent = new Intent(helper.context, WebViewActivity.class);
        // WebViewActivity receives the URL under the extra key "url".
        intent.putExtra("url", u);
        helper.context.startActivity(intent);
    }
}
