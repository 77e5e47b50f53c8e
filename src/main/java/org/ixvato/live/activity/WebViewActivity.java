/*
 * Loads the page named by the url extra, after rewriteUrl, into a JavaScript-enabled WebView, and
 * keeps its own list of visited URLs for back navigation. recordUrl appends to that list,
 * onBackPressed pops it and reloads the previous entry, and finish returns to the main screen when
 * the page was opened from a notification. A local_obj bridge lets page scripts pass the page
 * source in to be logged.
 */
package org.ixvato.live.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;

import utils.LogUtils;

/**
 * 网页：显示 extra "url" 的页面，标题取网页标题
 */
public class WebViewActivity extends BaseActivity {

    TextView titleView;
    String url;
    /**
     * Sent with every loadUrl call in this class; the shown code never adds entries.
     */
    Map<String, String> headers = new HashMap<>();
    private WebView webView;
    /**
     * 打开过的链接，返回时逐个退回
     */
    private List<String> visitedUrls = new ArrayList<>();

    /**
     * Appends without checking for repeats, so loading the same URL twice adds two entries.
     */
    static void recordUrl(WebViewActivity activity, String url) {
        activity.visitedUrls.add(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewLoadClient(this));
        webView.addJavascriptInterface(new SourceInterface(), "local_obj");

        url = MyApplication.rewriteUrl(getIntent().getStringExtra("url"));
        // The first URL becomes the bottom entry, so pressing back on it finishes the activity.
        recordUrl(this, url);
        webView.loadUrl(url, headers);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Example: with [A, B, C], back drops C and loads B; with only [A] left, back finishes the
        // activity.
        if (visitedUrls.size() > 1) {
            visitedUrls.remove(visitedUrls.size() - 1);
            url = visitedUrls.get(visitedUrls.size() - 1);
            webView.loadUrl(url, headers);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // 从通知打开时，关闭后回到主界面
        if ("notification".equals(getIntent().getStringExtra("intent_from_where"))) {
            VideoPlayerActivity.backToMainIfLast(this.context);
        }
        super.finish();
    }

    /**
     * 页面加载完成后注入的脚本把网页源代码传到这里
     */
    final class SourceInterface {
        /**
         * The annotation is required for page scripts to call this method on Android API 17 and
         * later.
         */
        @JavascriptInterface
        public void showSource(String html) {
            LogUtils.log(html);
        }
    }
}
