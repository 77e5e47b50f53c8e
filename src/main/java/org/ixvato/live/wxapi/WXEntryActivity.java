/*
 * Receives WeChat SDK callbacks and, when a login is flagged as pending, turns the authorization
 * reply into a logged-in user; otherwise it passes requests and replies to the parent callback
 * activity. On success it starts a background task that exchanges the returned code for an access
 * token, and that result starts a second task that fetches the user profile. The nickname, token
 * and openid then go to the static login listener. A denial, cancel, other error, empty reply or
 * reply without a token ends in onLoginFailed instead. The flags and the listener are static so
 * they reach whichever instance the SDK launches.
 */
package org.ixvato.live.wxapi;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.WeChatAccessModel;
import org.ixvato.live.model.WeChatUserinfoModel;

import utils.LogUtils;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {


    static {
        loginFinished = false;
    }

    /**
     * Must be true when the reply arrives for it to be handled as a login; onResp clears it on the
     * first reply, so later replies go to the parent class.
     */
    public static boolean loginPending = false;
    /**
     * Set true in onResp once a login reply arrives, even when the login fails; this class never
     * clears it.
     */
    public static boolean loginFinished;
    /**
     * Static, so it must be set through setLoginListener before the login starts; when it is null,
     * results are dropped silently.
     */
    private static WxLoginListener loginListener;
    private Gson gson = new Gson();


    private void requestAccessToken(String code) {
        // Type "0" selects the code-for-token request in runRequest.
        new WeChatRequestTask().execute("0", code);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (loginPending) {
            loginPending = false;
            loginFinished = true;

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权,授权失败
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // 用户同意,向用户发起请求获取凭证
                    if (resp instanceof SendAuth.Resp) {
                        requestAccessToken(((SendAuth.Resp) resp).code);
                    }
                    break;
                default:
                    // 其他错误
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                    break;
            }
            LogUtils.log("onWXLoginError", loginListener + "+=====" + resp.errCode);
            // The activity closes right away; the started task keeps running and reports to the
            // static listener later.
            finish();
        } else {
            super.onResp(resp);
        }

    }

    public static void setLoginListener(WxLoginListener listener) {
        loginListener = listener;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (loginPending) {
            // While a login is pending, incoming requests are not handled and the activity just
            // closes.
            finish();
        } else {
            super.onReq(baseReq);

        }
    }

    /**
     * 网络请求异步线程
     */
    private class WeChatRequestTask extends AsyncTask<String, Void, String> {
        /**
         * Written by runRequest on the background thread and read by handleResponse on the main
         * thread; the token and openid are set only for type "1".
         */
        private String requestType;
        private String accessToken;
        private String openId;

        @Override
        protected String doInBackground(String... params) {
            return runRequest(params) ;
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        /**
         * Params are either "0" and the code, or "1", the access token and the openid.
         */
        protected String runRequest(String... params) {
            String root = null;
            Map<String, String> map = new HashMap<>();
            requestType = params[0];
            if (requestType.equals("0")) {
                // 换取access_token
                map.put("appid", "YOUR_WECHAT_APP_ID");
                map.put("secret", "YOUR_WECHAT_APP_SECRET");
                map.put("code", params[1]);
                //用户同意授权后换取access_token的code的grant_type固定为authorization_code
                map.put("grant_type", "authorization_code");
                root = "https://api.weixin.qq.com/sns/oauth2/access_token";

            } else {
                //获取用户信息
                accessToken = params[1];
                openId = params[2];
                map.put("access_token", accessToken);
                map.put("openid", openId);
                root = "https://api.weixin.qq.com/sns/userinfo";
            }
            return fetch(root, map);
        }

        protected void handleResponse(String response) {
            super.onPostExecute(response);
            // A null or empty body means fetch hit an error, got a non-200 status or read nothing.
            if (response == null||response.equals("")) {
                if (loginListener != null) {
                    loginListener.onLoginFailed();
                }
            } else {
                if (requestType.equals("1")) {
                    //获取微信用户信息
                    WeChatUserinfoModel userInfoBean = gson.fromJson(response, WeChatUserinfoModel.class);
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(accessToken, openId, userInfoBean.getNickname());
                    }
                } else if (requestType.equals("0")) {
                    //获取token
                    WeChatAccessModel accessBean = gson.fromJson(response, WeChatAccessModel.class);
                    // An error reply (an expired code) comes with status 200 and no token.
                    if (accessBean.getAccess_token() == null) {
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    } else {
                        // A new task is needed because an AsyncTask runs only once; this second
                        // step passes the token and openid that the profile request needs.
                        new WeChatRequestTask().execute("1", accessBean.getAccess_token(), accessBean.getOpenid());
                    }
                }
            }
        }

        /**
         * Builds a GET URL from base and params and returns the body on status 200, or null for
         * any other status or on an I/O or URI error.
         */
        private synchronized String fetch(String base, Map<String, String> params) {
            String result = null;
            try {
                String url = MyApplication.rewriteUrl(base) + "?";
                for (String name : params.keySet()) {
                    String value = params.get(name);
                    // Each pair is appended as name=value&, so the query ends with a trailing '&'
                    // and, coming from a HashMap, has no fixed order; for example, code abc adds
                    // "code=abc&".
                    url = url + name + "=" + value + "&";
                }
                URL url_for_uri = new URL(url);
                // the URI constructor escapes the query arguments
                URI uri = new URI(url_for_uri.getProtocol(), url_for_uri.getAuthority(), url_for_uri.getPath(), url_for_uri.getQuery(), null);
                HttpGet request = new HttpGet(uri);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    result = EntityUtils.toString(entity, "UTF-8");
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


    }


    /**
     * 	微信登录监听
     */
    public interface WxLoginListener {
        /**
         * Gets the token and openid from the token step and the nickname from the profile reply.
         */
        void onLoginSuccess(String access_token, String openid, String userName);

        void onLoginFailed();
    }
}
