/*
 * Controls navigation inside the in-app web page. Links in the app's own scheme are not loaded
 * here. Every other link is recorded, stored as the activity's current url, and loaded with the
 * activity's headers. When a page finishes, script is injected that passes the page HTML to a
 * JavaScript interface named local_obj.
 */
package org.ixvato.live.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import utils.LogUtils;

/**
 * 网页加载客户端回调
 */
class WebViewLoadClient extends WebViewClient {


    final WebViewActivity activity;

    /**
     * Instantiates a new Web view load client.
     *
     * @param activity the webViewActivity
     */
    WebViewLoadClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.log("shouldOverrideUrlLoading--------" + url);

        // 应用内部协议的链接不加载，其余链接带上请求头在当前页面加载。
        if (!url.startsWith("liveapp://live.example/")) {
            // The current url is updated before loading, so the activity already holds the new
            // address while the page loads.
            activity.url = url;

            WebViewActivity.recordUrl(activity, url);

            // The link is loaded here, so the activity's headers are sent with every followed
            // link.
            view.loadUrl(url, activity.headers);

        }
        // Returning true stops the WebView from loading the url by itself, for both kinds of link.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The injected script runs only if an object named local_obj has been added to the
        // WebView; otherwise the call fails inside the page.
        super.onPageFinished(view, url);


        // 注入代码用于获取源代码。
        view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }
}
