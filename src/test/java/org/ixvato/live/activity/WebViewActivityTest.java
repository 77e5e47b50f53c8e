/*
 * Drives the in-page web screen under Robolectric. One test reaches it from the agreement entry in
 * settings, checks the address handed to the WebView, reads that page over HTTP itself and passes
 * the page's title to the chrome client. The other test opens the screen directly and exercises
 * its WebViewClient's link handling and back navigation. Both build the expected addresses from
 * the server base, which is read once before the tests.
 */
package org.ixvato.live.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's WebView neither fetches nor renders: these tests check the address it is given,
 * fetch that page from the stand-in server themselves and report its title and links to the
 * screen's clients as a WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Base address of the test server, read from the live.server system property once
     * TestServer.get() has run; every expected URL in this class is built on it.
     */
    private static String server;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
        server = System.getProperty("live.server");
    }

    @Test
    public void theAgreementInSettingsShowsThePageAndItsTitle() throws Exception {
        TestServer.signIn("13911000031");
        SettingActivity settings = SettingActivityTest.openSettings(TestServer.launch(MainActivity.class));
        settings.findViewById(R.id.userprotocol).performClick();
        WebViewActivity page = TestServer.openNext(WebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The last address handed to loadUrl is what the screen chose to show; it must be the
        // agreement path on the server base.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server + "/static/agreement.html", url);

        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), UTF_8);
        }
        // Greedy group from the first title tag to the last closing one; since the dot does not
        // match newlines, the title must sit on a single line of the page.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        // Calls the chrome client as a loading WebView would, so the screen's title bar must take
        // the page's own title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void linksOpenInThePageAppLinksDoNotAndBackStepsBack() {
        // The given host differs from the server, yet the assertion below expects the same path
        // loaded on the server base.
        WebViewActivity page = TestServer.open(WebViewActivity.class,
                new Intent().putExtra("url", "http://liveapi.example/static/settlement.html"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(server + "/static/settlement.html", shadowOf(web).getLastLoadedUrl());

        // An ordinary http link is consumed, so the call returns true, and loaded into the same
        // WebView, so it becomes the last loaded address.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/userauth/auth.php"));
        assertEquals(server + "/userauth/auth.php", shadowOf(web).getLastLoadedUrl());
        // A link with the app's own scheme is also consumed, but it is not loaded: the last
        // address stays on the auth page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "liveapp://live.example/live?id=1"));
        assertEquals(server + "/userauth/auth.php", shadowOf(web).getLastLoadedUrl());

        // The first back press steps back through the WebView history to the settlement page and
        // keeps the screen open; with no history left, the second press finishes the activity.
        page.onBackPressed();
        assertEquals(server + "/static/settlement.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
