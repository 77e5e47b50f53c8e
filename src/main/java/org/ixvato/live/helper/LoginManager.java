/*
 * Coordinates QQ, Weibo, WeChat and phone login for a LoginActivity. login(type) shows a progress
 * dialog (except for phone), records the type in a static field and starts that SDK flow. Results
 * come back through onActivityResult for QQ and Weibo, through the WxLoginListener callbacks for
 * WeChat, or through onResume when WeChat returns without a result. Each flow sends its tokens to
 * LiveApi with a handler that ends in onLoginSuccess or onLoginError. attach must run before login
 * because every flow uses activity and app, and reset drops the singleton together with the type
 * and the WeChat listener.
 */
package org.ixvato.live.helper;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvato.live.activity.LoginActivity;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.PhoneMessageLoginActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.cookie.UserSession;
import org.ixvato.live.dialog.ProgressDialog;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.wxapi.WXEntryActivity;
import utils.LogUtils;

public class LoginManager implements WXEntryActivity.WxLoginListener {

  /**
   * Created lazily by getInstance; after reset the next getInstance builds a new one, while a
   * caller still holding the old instance keeps its fields.
   */
  private static LoginManager sInstance;
  // 0: QQ, 1: Weibo, 2: WeChat, 3: phone
  private static int loginType = -1;

  /**
   * Handles the reply to the revoke request sent before a new Weibo login. The stored token is
   * cleared only when the JSON has a result equal to "true", ignoring case; an empty reply, any
   * other result or unparsable JSON leaves it, and SDK errors are ignored.
   */
  private class WeiboRevokeListener implements RequestListener {

    @Override
    public void onComplete(String response) {
      if (!TextUtils.isEmpty(response)) {
        try {
          JSONObject responseObj = new JSONObject(response);
          if (responseObj != null && responseObj.has("result")
              && "true".equalsIgnoreCase(responseObj.getString("result"))) {
            WeiboHelper.clearToken(activity);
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
   * Built by QqLoginListener from the QQ token once a QQ login completes.
   */
  UserInfo qqUserInfo;
  private IWXAPI wxApi;
  private AuthInfo weiboAuthInfo;
  /**
   * Set while a Weibo authorization is under way; onActivityResult forwards results only when it
   * is set, and success, error and the Weibo listener clear it.
   */
  SsoHandler ssoHandler;
  Oauth2AccessToken weiboToken;
  LoginActivity activity;
  /**
   * Created on demand by showLoginDialog and set to null after success or error, so the next
   * attempt creates a fresh dialog.
   */
  ProgressDialog loadingDialog;
  MyApplication app;
  /**
   * Created once and reused, so the listener passed to login is the same one onActivityResultData
   * delivers to.
   */
  private IUiListener qqListener;
  private WeiboAuthListener weiboListener;

  public static LoginManager getInstance() {
    if (sInstance == null) {
      sInstance = new LoginManager();
    }
    return sInstance;
  }

  /**
   * Sends the Weibo uid, token and expiry through loginWeibo; WeiboLoginHandler turns the reply into
   * onLoginSuccess or onLoginError(0).
   */
  private void loginToServer(String uId, String token, long expires_time) {
    LiveApi.getInstance()
        .loginWeibo(activity, uId, token, expires_time, new WeiboLoginHandler(this, activity));
  }

  /**
   * Saves the user returned by the server to the session, opens MainActivity and finishes the
   * login screen before dismissing the dialog.
   */
  void onLoginSuccess(TutuUsers tutuUsers) {
    if (ssoHandler != null) ssoHandler = null;
    UserSession.getInstance().saveUser(activity, tutuUsers);
    Intent intent = new Intent(activity, MainActivity.class);
    activity.startActivity(intent);
    activity.finish();
    if (loadingDialog != null) loadingDialog.dismiss();
    loadingDialog = null;
  }

  /**
   * Only static state is cleared; activity, dialog and SDK fields live on the dropped instance.
   */
  public static void reset() {
    sInstance = null;
    loginType = -1;
    WXEntryActivity.setLoginListener(null);

  }

  /**
   * Code 0 shows the generic failure toast and code 1 the WeChat-not-installed toast; any other
   * code shows nothing. Every code clears ssoHandler and dismisses the dialog.
   */
  final void onLoginError(int errorType) {
    if (ssoHandler != null) ssoHandler = null;
    switch (errorType) {
      case 0: {
        Toast.makeText(activity, "登陆失败！", Toast.LENGTH_SHORT).show();
        break;
      }
      case 1: {
        Toast.makeText(activity, "您的手机未安装微信客户端！", Toast.LENGTH_SHORT).show();
        break;
      }
      default:
        break;
    }
    LogUtils.log("onWXLoginError", "fffffffffffffffffffffffff");
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Called from the QQ listener. Sends through loginQq with ServerLoginHandler, and the nickname is
   * passed on unchanged (QQ passes an empty string).
   */
  final void loginWithQq(String openId, String accessToken, String nickname) {
    LogUtils.log("aaa", "come here ==" + nickname);
    LiveApi.getInstance()
        .loginQq(activity, openId, accessToken, nickname, new ServerLoginHandler(this, activity));
  }

  /**
   * Receives the WeChat SDK result; it is sent through loginWechat, and WechatLoginHandler handles
   * the reply.
   */
  private void loginWithWechat(String accessToken, String openId, String nickname) {
    LiveApi.getInstance()
        .loginWechat(activity, accessToken, openId, nickname,
            new WechatLoginHandler(this, activity));
  }

  private void startPhoneLogin() {
    activity.launchActivity(new Intent(activity, PhoneMessageLoginActivity.class));
  }

  private void startWeiboLogin() {
    // revoke a previously stored authorization before logging in again
    if (null != WeiboHelper.readToken(activity)) {
      // The revoke runs asynchronously; authorization starts right away without waiting for its
      // reply.
      new AsyncWeiboRunner(activity).requestAsync(
          "https://api.weibo.com/oauth2/revokeoauth2", new WeiboParameters("YOUR_WEIBO_APP_KEY"),
          "POST", new WeiboRevokeListener());
    }
    weiboAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
        "http://sns.whalecloud.com/sina2/callback",
        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    // The handler is kept in ssoHandler because onActivityResult must pass the activity result to
    // authorizeCallBack, which delivers it to WeiboLoginListener.
    ssoHandler = new SsoHandler(activity, weiboAuthInfo);
    ssoHandler.authorize(getWeiboListener());
  }

  private void startWeChatLogin() {
    wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
    wxApi.registerApp("YOUR_WECHAT_APP_ID");

    // A missing WeChat app fails with code 1. When WeChat is installed but isWXAppSupportAPI
    // returns false, no request is sent.
    if (!wxApi.isWXAppInstalled()) {
      onLoginError(1);
    } else {
      if (wxApi.isWXAppSupportAPI()) {
        // These static flags tell onResume that a WeChat login is pending and not yet finished;
        // registering this manager routes the WeChat result to onLoginSuccess(String, String,
        // String) or onLoginFailed.
        WXEntryActivity.loginPending = true;
        WXEntryActivity.loginFinished = false;
        WXEntryActivity.setLoginListener(this);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxApi.sendReq(req);
      }
    }
  }

  private void startQqLogin() {
    // The Tencent instance lives on the application and is created once; a valid session is logged
    // out first so the user authorizes again.
    if (null == app.tencent) {
      app.tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
          activity.getApplicationContext());
    }
    if (app.tencent.isSessionValid()) {
      app.tencent.logout(activity);
    }
    app.tencent.login(activity, "all", getQqListener());
  }

  private IUiListener getQqListener() {
    if (qqListener == null) {
      qqListener = new QqLoginListener(this);
    }
    return qqListener;
  }

  private WeiboAuthListener getWeiboListener() {
    if (weiboListener == null) {
      weiboListener = new WeiboLoginListener(this);
    }
    return weiboListener;
  }

  final void loginWithWeiboToken() {
    // The uid goes through a long and back to text, so "0123" is sent as "123", and a non-numeric
    // uid throws NumberFormatException here.
    long uid = Long.parseLong(weiboToken.getUid());
    String token = weiboToken.getToken();
    long expires_time = weiboToken.getExpiresTime();
    loginToServer("" + uid, token, expires_time);
  }

  private void showLoginDialog() {
    // The dialog is reused and configured only when it is not already showing, so repeated login
    // calls do not stack dialogs; it stays cancelable while the SDK flow runs.
    if (loadingDialog == null) {
      loadingDialog = new ProgressDialog(activity);
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.setMessage("登陆中...");
      loadingDialog.setCancelable(true);
      loadingDialog.show();
    }
  }

  /**
   * Phone login (3) skips the dialog and only opens its own screen. The type is stored statically
   * before the flow starts, because onActivityResult and onResume route by it; an unknown type
   * shows the dialog and starts nothing.
   */
  public void login(int loginType) {
    if (loginType != 3) {
      showLoginDialog();
    }
    LoginManager.loginType = loginType;
    switch (LoginManager.loginType) {
      case 0: {
        startQqLogin();
        break;
      }
      case 1: {
        startWeiboLogin();
        break;
      }
      case 2: {
        startWeChatLogin();
        break;
      }
      case 3: {
        startPhoneLogin();
        break;
      }
      default:
        break;
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.log("switchNum" + loginType, data + "requestCode" + requestCode);
    // Only QQ and Weibo use activity results. For QQ only request codes 11101 and 10102 go to the
    // Tencent SDK with the shared listener, and any other code counts as failure; for Weibo the
    // result goes to ssoHandler when it is set.
    switch (loginType) {
      case 0: {
        if (requestCode == 11101
            || requestCode == 10102) {
          if (null != app.tencent) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                getQqListener());
          }
        } else {
          onLoginError(0);
        }
        break;
      }
      case 1: {
        if (null != ssoHandler) {
          ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onLoginSuccess(String accessToken, String openId, String nickname) {
    // WXEntryActivity calls this after WeChat authorization, and the token, open id and nickname
    // go straight to the server login.
    loginWithWechat(accessToken, openId, nickname);
  }

  public void attach(LoginActivity loginActivity) {
    // Each LoginActivity rebinds the singleton, so callbacks that arrive later act on the most
    // recently attached screen.
    activity = loginActivity;
    app = MyApplication.getInstance();
  }

  @Override
  public void onLoginFailed() {
    LogUtils.log("onWXLoginError", "ddddddddddd");
    onLoginError(0);
  }

  public void onResume() {
    // back from WeChat without a login result
    if (loginType == 2) {
      // If WXEntryActivity has not marked the login finished by the time the screen resumes, the
      // pending flag and type are cleared and the attempt fails with code 0, which also dismisses
      // the dialog.
      if (!WXEntryActivity.loginFinished) {
        WXEntryActivity.loginPending = false;
        loginType = -1;
        onLoginError(0);
      }
    }
  }
}
