// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent): no session is ever valid and
// login answers "not signed in".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final int ERROR_NOT_SIGNED_IN = -1;
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null);
        token.setOpenId(null);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null)
            listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in", null));
        return ERROR_NOT_SIGNED_IN;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
