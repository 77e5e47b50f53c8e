/*
 * Runs the login screen's four sign-in routes. loginAuth stores the chosen route in a static
 * switch value and shows a progress dialog for every route except phone. It then starts the QQ,
 * Weibo or WeChat SDK flow, or opens the phone-message screen. SDK results come back through the
 * listeners built here, through onActivityResult forwarded by the login activity, or through the
 * WeChat entry activity's callback interface; each server login request ends in loginSuccess or
 * loginFailure. initConfig must run before loginAuth so the activity and application are set, and
 * setNullVal drops the shared instance and route when the screen closes.
 */
package org.ixvato.live.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixvato.live.activity.LoginActivity;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.PhoneMessageLoginActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.auth.UserAuth;
import org.ixvato.live.dialog.ProgressDialog;
import org.ixvato.live.http.QGHttpHandler;
import org.ixvato.live.http.QGHttpRequest;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.wxapi.WXEntryActivity;

import utils.DebugUtils;

/**
 * 第三方登录验证(QQ ，微博、微信、手机账号)
 */
public class LoginAuthUtil implements WXEntryActivity.WXLoginInterface {
    /**
     * Route codes accepted by loginAuth and kept in switchNum; onActivityResult acts only on QQ
     * and BLOG.
     */
    public static final int QQ = 0; //qq
    public static final int BLOG = 1;//微博
    public static final int WECHAT = 2;//微信
    public static final int PHONE = 3;//手机
    /**
     * Lazily created shared instance; setNullVal clears it, so the next getInstance builds a fresh
     * one with no listeners, handler or dialog.
     */
    private static LoginAuthUtil loginAuthUtil;
    /**
     * Route of the latest loginAuth call, or -1 before any call and after setNullVal;
     * onActivityResult and onWXLoginError2 read it to pick their handling.
     */
    private static int switchNum = -1;
    /**
     * Set by initConfig and used as the Context for every SDK call, toast and dialog; it is
     * finished after a successful login.
     */
    private LoginActivity context;
    private MyApplication myApplication;


    private IWXAPI IWXLoginApi;//微信
    private UserInfo mInfo;//QQ
    private IUiListener qqLoginListener;//QQ

    private AuthInfo mAuthInfo;//微博
    private SsoHandler mySsoHandler;//微博
    private Oauth2AccessToken myAccessToken;//微博
    private WeiboAuthListener mySinaAuthListener;//微博

    /**
     * Created on demand by showDialog, then dismissed and nulled by both loginSuccess and
     * loginFailure, so each attempt gets a new one.
     */
    ProgressDialog dialog;//登陆进度提示

    /**
     * Returns the shared instance, creating it without locking on the first call or after
     * setNullVal.
     */
    public static LoginAuthUtil getInstance() {
        if (loginAuthUtil == null) {
            loginAuthUtil = new LoginAuthUtil();
        }
        return loginAuthUtil;
    }

    /**
     * 获取context以及myApplication
     *
     * @param context
     */
    public void initConfig(LoginActivity context) {
        this.context = context;
        this.myApplication = MyApplication.getInstance();
    }

    /**
     * 各种登陆方式的切换
     * 0:qq , 1:微博  2：微信  3:手机
     *
     * @param switchVal
     */
    public void loginAuth(int switchVal) {
        // Phone login opens a new screen instead of waiting on an SDK, so no progress dialog is
        // shown for it.
        if (switchVal != PHONE) {
            showDialog();
        }
        switchNum = switchVal;
        // A value outside 0 to 3 starts no flow but still replaces switchNum.
        switch (switchNum) {
            case QQ:
                qqLogin();
                break;
            case BLOG:
                blogLogin();
                break;
            case WECHAT:
                weChatLogin();
                break;
            case PHONE:
                phoneMessageLogin();
                break;
        }
    }

    /**
     * 手机登陆
     */
    private void phoneMessageLogin() {
        context.startActivityForNew(new Intent(context, PhoneMessageLoginActivity.class));
    }

    /**
     * 微博登陆
     */
    private void blogLogin() {
        // 之前登陆保存过的Token
        Oauth2AccessToken myToken = AccessTokenKeeper.readAccessToken(context);
        // A token saved by an earlier Weibo login is revoked on the server first. The revoke runs
        // asynchronously and is not awaited before the new authorization below starts;
        // LogOutRequestListener clears the local copy only when the server confirms.
        if (myToken != null) {
            // 清除登陆之前认证过的账户信息
            new AsyncWeiboRunner(context)
                    .requestAsync("https://api.weibo.com/oauth2/revokeoauth2", new WeiboParameters("YOUR_WEIBO_APP_KEY"), "POST",
                            new LogOutRequestListener());
        }
        mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SSO handler is kept in a field because onActivityResult must hand the Weibo result
        // back to it through authorizeCallBack.
        mySsoHandler = new SsoHandler(context, mAuthInfo);
        mySsoHandler.authorize(getSinaAuthListener());
    }

    /**
     * 判断微信是否安装，并通过 SendAuth.Req 的 scope 字段来标识要获取的用户信息接口权限
     */
    private void weChatLogin() {
        // 通过 WXAPIFactory 工厂获取 IWXAPI 的实例
        IWXLoginApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        IWXLoginApi.registerApp("YOUR_WECHAT_APP_ID");
        // Without WeChat installed, loginFailure(1) shows the not-installed toast and closes the
        // dialog.
        if (!IWXLoginApi.isWXAppInstalled()) {
            loginFailure(1);
            return;
        }
        // If the installed WeChat does not support the API, no request is sent and no failure is
        // reported here.
        if (IWXLoginApi.isWXAppSupportAPI()) {
            // These static flags mark a WeChat login as started and not yet answered;
            // onWXLoginError2 checks isOk later. Registering this helper lets WXEntryActivity call
            // onWXLoginSuccess or onWXLoginError.
            WXEntryActivity.isLogin = true;
            WXEntryActivity.isOk = false;
            WXEntryActivity.setListener(this);
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; state is a fixed value sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            IWXLoginApi.sendReq(req);
        }
    }

    /**
     * QQ登陆 ,直接启动QQ登陆
     */
    private void qqLogin() {
        // The Tencent instance is held on the application, so it is created once and reused by
        // later attempts and by a new helper after setNullVal.
        if (myApplication.mTencent == null) {
            myApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
        // A still-valid session is logged out first so the previous account's session is not kept.
        if (myApplication.mTencent.isSessionValid()) {
            myApplication.mTencent.logout(context);
        }
        // The result reaches the shared listener, including when onActivityResult forwards it
        // through Tencent.onActivityResultData.
        myApplication.mTencent.login(context, "all", getiUiListener());
    }

    @NonNull
    private IUiListener getiUiListener() {
        if (qqLoginListener == null) {
            qqLoginListener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    loginFailure(0);
                }

                /**
                 * 在QQ授权完成后进行调用
                 * @param response
                 */
                @Override
                public void onComplete(Object response) {
                    try {
                        // A response without one of the three keys throws JSONException, which is
                        // caught and printed here without calling loginFailure.
                        JSONObject jsonObject = (JSONObject) response;
                        String access_token = jsonObject.getString("access_token");
                        String expires = jsonObject.getString("expires_in");
                        String openid = jsonObject.getString("openid");
                        // Storing the openid and token on the shared Tencent instance gives the
                        // UserInfo built next the same QQ token.
                        myApplication.mTencent.setOpenId(openid);
                        myApplication.mTencent.setAccessToken(access_token, expires);
                        mInfo = new UserInfo(context, myApplication.mTencent.getQQToken());
                        // No nickname is known at this point, so an empty one is sent with the
                        // openid and access token.
                        loginByqq(openid, access_token, "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    loginFailure(0);
                }
            };
        }
        return qqLoginListener;
    }


    /**
     * Built once and reused. On error or cancel the SSO handler is also dropped, so
     * onActivityResult stops forwarding Weibo results for this attempt.
     */
    private WeiboAuthListener getSinaAuthListener() {
        if (mySinaAuthListener == null) {
            mySinaAuthListener = new WeiboAuthListener() {

                @Override
                public void onComplete(Bundle values) {
                    // Only a valid token is saved, so the next Weibo login can revoke it, and then
                    // used; an invalid one fails the login.
                    myAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (myAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(context, myAccessToken);
                        getSinaUserInfo();
                    } else {
                        loginFailure(0);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    loginFailure(0);
                    mySsoHandler = null;
                }

                @Override
                public void onCancel() {
                    loginFailure(0);
                    mySsoHandler = null;
                }
            };
        }
        return mySinaAuthListener;
    }

    /**
     * 获取微博用户信息
     */
    private void getSinaUserInfo() {
        // The uid arrives as a string and is parsed to a long, then turned back into a string for
        // loginBySina; a non-numeric uid throws NumberFormatException.
        long uid = Long.parseLong(myAccessToken.getUid());
        String accessToken = myAccessToken.getToken();
        long expiresin = myAccessToken.getExpiresTime();
        loginBySina(uid + "", accessToken, expiresin);
    }

    /**
     * 使用ＱＱ登录
     *
     * @param openId      用户的openId
     * @param accessToken qq的accessToken
     */
    private void loginByqq(String openId, String accessToken, String niName) {
        DebugUtils.debug("aaa", "come here ==" + niName);
        // The server request reports back through a QGHttpHandler bound to the activity. Success
        // passes the returned user to loginSuccess; an HTTP failure runs the base handler's own
        // failure handling first and then loginFailure(0).
        QGHttpRequest.getInstance().qqLoginRequest(context, openId, accessToken, niName, new QGHttpHandler<TutuUsers>(context) {
            @Override
            public void onGetDataSuccess(TutuUsers data) {
                loginSuccess(data);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                loginFailure(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 登陆失败提示
     *
     * @param num
     */
    private void loginFailure(int num){
        // Dropping the SSO handler stops onActivityResult from forwarding further Weibo results
        // for this attempt.
        if (mySsoHandler != null) {
            mySsoHandler = null;
        }
        // 0 shows the generic failure toast and 1 the WeChat-not-installed toast. Any other number
        // shows no toast but still closes the dialog.
        switch (num){
            case 0:
                Toast.makeText(context, "登陆失败！", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, "您的手机未安装微信客户端！", Toast.LENGTH_SHORT).show();
                break;
        }
        DebugUtils.debug("onWXLoginError", "fffffffffffffffffffffffff");
        // Nulled after dismissal so the next showDialog creates a new dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 使用新浪微博登录
     *
     * @param uid         用户的uid
     * @param accessToken 用户的accessToken
     * @param expiresin   accessToken的超时时间
     */
    private void loginBySina(String uid, String accessToken, long expiresin) {
        // Same success and failure wiring as loginByqq, sending the uid, token and expiry time
        // taken from the saved Weibo token.
        QGHttpRequest.getInstance()
                .sinaLogin(context, uid, accessToken, expiresin,
                        new QGHttpHandler<TutuUsers>(context) {

                            @Override
                            public void onGetDataSuccess(TutuUsers data) {
                                loginSuccess(data);
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                super.onFailure(i, headers, s, throwable);
                                loginFailure(0);
                            }

                        });
    }

    /**
     * 使用微信登录
     *
     * @param accessToken
     * @param openId
     * @param nickName
     */
    private void loginByWeChat(String accessToken, String openId, String nickName) {
        // Reached from onWXLoginSuccess with the token, openid and nickname that WXEntryActivity
        // obtained, in that order.
        QGHttpRequest.getInstance()
                .weChatLogin(context, accessToken,
                        openId, nickName,
                        new QGHttpHandler<TutuUsers>(context) {
                            @Override
                            public void onGetDataSuccess(TutuUsers data) {
                                loginSuccess(data);
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                super.onFailure(i, headers, s, throwable);
                                loginFailure(0);
                            }

                        });
    }

    /**
     * 登陆成功
     *
     * @param data 保存用户信息等相关登陆信息
     */
    private void loginSuccess(TutuUsers data) {
        if (mySsoHandler != null) {
            mySsoHandler = null;
        }
        // The user is saved before MainActivity starts, and the login activity is finished so Back
        // does not return to it.
        UserAuth.getInstance().login(context, data);//保存用户信息
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        context.finish();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 登陆界面回调，在调用第三方登陆的时候，要写上该回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        DebugUtils.debug("switchNum" + switchNum, data + "requestCode" + requestCode);
        // Only QQ and Weibo deliver their results through the activity; WeChat answers through
        // WXEntryActivity and phone login through its own screen, so other routes are ignored
        // here.
        switch (switchNum) {
            // For QQ, only the two SDK request codes are passed to Tencent.onActivityResultData
            // with the shared listener; any other request code counts as a failed login.
            case QQ:
                // QQ SDK 的登陆与应用栏请求码
                if (requestCode == 11101 ||
                        requestCode == 10102) {
                    if (myApplication.mTencent != null) {
                        Tencent.onActivityResultData(requestCode, resultCode, data, getiUiListener());
                    }
                } else {
                    loginFailure(0);
                }
                break;
            case BLOG:
                // The handler is null after a Weibo error, cancel, success or failure, and in that
                // case the result is dropped.
                if (mySsoHandler != null) {
                    mySsoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Handles the server's reply to the revoke sent in blogLogin. Errors are ignored, so after a
     * failed revoke the saved token stays and the next Weibo login tries to revoke it again.
     */
    private class LogOutRequestListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            // Only a JSON body whose result field equals true, in any letter case, clears the
            // saved token; empty or malformed replies leave it.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj != null && obj.has("result")) {
                        String value = obj.getString("result");
                        if ("true".equalsIgnoreCase(value)) {
                            AccessTokenKeeper.clear(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

    }

    /**
     * 逻辑页面退出时清空数据
     */
    public static void setNullVal() {
        // Unregistering from WXEntryActivity means a late WeChat reply no longer reaches this
        // helper, and the next getInstance needs initConfig again before loginAuth.
        loginAuthUtil = null;
        switchNum = -1;
        WXEntryActivity.setListener(null);
    }

    /**
     * Called by WXEntryActivity once it holds the WeChat token, openid and nickname; the login
     * continues with the server request.
     */
    @Override
    public void onWXLoginSuccess(String access, String openid, String nickName) {
        loginByWeChat(access, openid, nickName);
    }

    @Override
    public void onWXLoginError() {
        DebugUtils.debug("onWXLoginError", "ddddddddddd");
        loginFailure(0);
    }

    /**
     * 无法回调用，启用这个方法
     */
    public void onWXLoginError2() {
        // For when WeChat never calls back. If the route is still WeChat and WXEntryActivity has
        // not set isOk, the pending-login flag is cleared and the attempt fails with the generic
        // toast.
        if (switchNum == WECHAT) {
            if (!WXEntryActivity.isOk) {
                WXEntryActivity.isLogin = false;
                loginFailure(0);
            }
        }
    }

    /**
     * Reuses an existing dialog and shows it only when it is not already visible, so repeated
     * loginAuth calls do not stack dialogs; the user can cancel it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.setTextVal("登陆中...");
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
