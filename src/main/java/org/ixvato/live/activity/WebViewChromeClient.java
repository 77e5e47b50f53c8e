/*
 * Copies each page's title into both the activity title and the title view; a null or empty title
 * leaves both unchanged.
 */
package org.ixvato.live.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页Chrome客户端回调
 */
class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title)) {
            activity.setTitle(title);
            activity.titleView.setText(title);
        }


    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
