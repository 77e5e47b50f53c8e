/*
 * Calls LiveApi and RequestHelper directly against the test server and records each callback's
 * results in the test's fields. The cases are phone sign-in with a code read from the server's
 * outbox, a wrong code, an HTTP error, and the cached reply served while offline. JUnit creates a
 * new instance for every test, so user, failure and finished start empty each time.
 */
package org.ixvato.live.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.apache.http.Header;
import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.InitSysInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveApiTest {

    private final StandInServer server = TestServer.get();
    private final Context context = RuntimeEnvironment.getApplication();
    private TutuUsers user;
    private String failure;
    private boolean finished;

    /**
     * Callback that stores the user on success and the response text on failure, and sets finished
     * when the call ends; the tests wait on that flag.
     */
    private ApiCallback<TutuUsers> userCallback() {
        return new ApiCallback<TutuUsers>(context) {
            @Override
            public void onSuccess(TutuUsers response) {
                user = response;
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, String responseString, Throwable e) {
                failure = responseString;
                // Calls the base class too, so its own failure handling, including the toast,
                // still runs.
                super.onFailure(httpCode, headers, responseString, e);
            }

            @Override
            public void onFinished() {
                finished = true;
            }
        };
    }

    @Test
    public void phoneSignInWithTheCodeFromTheOutbox() {
        // The code request must finish before the code can be read from the server.
        LiveApi.getInstance().fetchVerifyCode(context, "13800000001", new ApiCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                finished = true;
            }
        });
        TestServer.waitFor(() -> finished);
        // lastCode returns the code the server sent to that phone.
        String code = server.lastCode("13800000001");

        // Reset so the wait below watches the sign-in call, not the earlier one.
        finished = false;
        LiveApi.getInstance().loginByPhoneSms(context, "13800000001", code, userCallback());
        TestServer.waitFor(() -> finished);
        assertTrue(user.getUid() > 0);
        assertNull(failure);
    }

    @Test
    public void aWrongCodeGivesTheServersRefusal() {
        LiveApi.getInstance().fetchVerifyCode(context, "13800000002", new ApiCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                finished = true;
            }
        });
        TestServer.waitFor(() -> finished);

        finished = false;
        // The server's refusal text arrives as the failure response string, and onSuccess never
        // runs.
        LiveApi.getInstance().loginByPhoneSms(context, "13800000002", "0000", userCallback());
        TestServer.waitFor(() -> finished);
        assertEquals("验证码错误", failure);
        assertNull(user);
    }

    @Test
    public void aServerErrorFailsTheCallWithTheNetworkMessage() {
        // The stand-in server answers a path it does not serve with status 404.
        RequestHelper.getInstance().fetchCached(context, "https://api.example/user/nosuchcall.php", null, userCallback());
        // For an HTTP error, the failure string is the app's check-network message, not the
        // server's body.
        TestServer.waitFor(() -> finished);
        assertEquals(context.getString(R.string.check_network), failure);
    }

    @Test
    public void offlineTheCachedReplyIsServedWithTheNetworkTipOnce() {
        // A one-element array lets the anonymous callbacks store the reply, since a captured local
        // must be effectively final.
        final InitSysInfo[] info = new InitSysInfo[1];
        LiveApi.getInstance().initSysInfo(context, new ApiCallback<InitSysInfo>(context) {
            @Override
            public void onSuccess(InitSysInfo response) {
                info[0] = response;
            }
        });
        // This online call fills the cache that the offline calls use.
        TestServer.waitFor(() -> info[0] != null);

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        for (int i = 0; i < 2; i++) {
            info[0] = null;
            // Cleared each round so the toast check sees only this call.
            ShadowToast.reset();
            LiveApi.getInstance().initSysInfo(context, new ApiCallback<InitSysInfo>(context) {
                @Override
                public void onSuccess(InitSysInfo response) {
                    info[0] = response;
                }
            });
            // Asserted right after the call, with no wait: offline, the cached reply is delivered
            // before initSysInfo returns.
            assertNotNull(info[0].getLogintypelist());
            // The check-network toast appears on the first offline call only; the second serves
            // the cache silently.
            assertEquals(i == 0 ? context.getString(R.string.check_network) : null, ShadowToast.getTextOfLatestToast());
        }
    }
}
