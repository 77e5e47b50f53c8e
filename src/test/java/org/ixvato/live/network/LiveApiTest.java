package org.ixvato.live.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveApiTest {

    private final StandInServer server = TestServer.get();
    private final Context context = RuntimeEnvironment.getApplication();
    private TutuUsers user;
    private String failure;
    private boolean finished;

    private ApiCallback<TutuUsers> userCallback() {
        return new ApiCallback<TutuUsers>(context) {
            @Override
            public void onSuccess(TutuUsers response) {
                user = response;
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, String responseString, Throwable e) {
                failure = responseString;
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
        LiveApi.getInstance().fetchVerifyCode(context, "13800000001", new ApiCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                finished = true;
            }
        });
        TestServer.waitFor(() -> finished);
        String code = server.lastCode("13800000001");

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
        LiveApi.getInstance().loginByPhoneSms(context, "13800000002", "0000", userCallback());
        TestServer.waitFor(() -> finished);
        assertEquals("验证码错误", failure);
        assertNull(user);
    }
}
