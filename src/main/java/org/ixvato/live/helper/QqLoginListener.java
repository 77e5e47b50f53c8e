/*
 * Receives the QQ SDK login result for LoginManager. On completion it reads access_token,
 * expires_in and openid from the JSON, stores them on the application's Tencent instance, builds
 * the QQ UserInfo and starts the server login; cancellation and errors become login error 0.
 */
package org.ixvato.live.helper;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {

  final LoginManager owner;

  QqLoginListener(LoginManager host) {
    owner = host;
  }

  @Override
  public void onCancel() {
    owner.onLoginError(0);
  }

  @Override
  public void onComplete(Object object) {
    JSONObject jsonObject = (JSONObject) object;
    try {
      String access_token = jsonObject.getString("access_token");
      String expires_in = jsonObject.getString("expires_in");
      String openId = jsonObject.getString("openid");
      owner.app.tencent.setOpenId(openId);
      owner.app.tencent.setAccessToken(access_token, expires_in);
      owner.qqUserInfo = new UserInfo(owner.activity, owner.app.tencent.getQQToken());
      // The nickname is sent as an empty string; expires_in stays only on the Tencent instance.
      owner.loginWithQq(openId, access_token, "");

    } catch (JSONException e) {
      // A missing key is only logged here; neither loginWithQq nor onLoginError is called.
      e.printStackTrace();
    }
  }

  @Override
  public void onError(UiError uiError) {
    owner.onLoginError(0);
  }
}
