/*
 * Handles the outcome of Weibo authorisation and writes it into the provider's shared result. A
 * valid session stores the token on the provider, copies token, uid and expiry into the result,
 * and hands over to requestUserInfo, whose listener then reports. An invalid session, an exception
 * or a cancel goes through fail, which reports the failure to the callback and logs it.
 */
package cn.velvinor.login;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Weibo authorisation step (SSO or web). A valid token fills the result and asks for the user
 * info; anything else reports failure at once.
 */
class WeiboWebAuthListener implements WeiboAuthListener {
    final WeiboLoginProvider host;

    WeiboWebAuthListener(WeiboLoginProvider host) {
        this.host = host;
    }

    @Override
    public void onComplete(Bundle values) {
        com.sina.weibo.sdk.a.a_2 token = com.sina.weibo.sdk.a.a_2.parseAccessToken(values);
        if (token.isSessionValid()) {
            host.accessToken = token;
            host.result.accessToken = token.getToken();
            host.result.openId = token.getUid();
            host.result.expiresIn = values.getString("expires_in");
            host.requestUserInfo();
        } else {
            // values can be null at this point, so the code extra is read only when values is
            // present.
            fail("code=" + (values == null ? null : values.getString("code")));
        }
    }

    @Override
    public void onWeiboException(Exception e) {
        fail(e.getMessage());
    }

    @Override
    public void onCancel() {
        fail("onCancel");
    }

    private void fail(String reason) {
        host.result.success = false;
        host.result.description = reason;
        if (host.callback != null) {
            host.callback.onLoginResult(host.result);
        }
        Log.i("WeiboLogin", "auth " + host.result);
    }
}
