package org.ixvato.live.helper;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboLoginListener implements WeiboAuthListener {

  final LoginManager owner;

  WeiboLoginListener(LoginManager host) {
    owner = host;
  }

  @Override
  public void onCancel() {
    owner.onLoginError(0);
    // onLoginError already clears ssoHandler, so this repeats it.
    owner.ssoHandler = null;
  }

  @Override
  public void onComplete(Bundle values) {
    // The token is saved and the server login runs only for a valid session; an invalid token
    // fails the login.
    owner.weiboToken = Oauth2AccessToken.parseAccessToken(values);
    if (owner.weiboToken.isSessionValid()) {
      WeiboHelper.saveToken(owner.activity, owner.weiboToken);
      owner.loginWithWeiboToken();
    } else {
      owner.onLoginError(0);
    }
  }

  @Override
  public void onWeiboException(WeiboException e) {
    owner.onLoginError(0);
    owner.ssoHandler = null;
  }
}
