// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent): no session is ever valid and
// login answers "not signed in" (only a test may set signedInForTest, an open id: then login answers
// its token and UserInfo its profile). Shares (shareToQQ, shareToQzone) need no sign-in: they are kept in
// SHARED as given and answered through the listener with {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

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

    /** Off (null): nobody signs in. A test's own call may set an open id. */
    public static volatile String signedInForTest;

    public boolean isSessionValid() {
        return signedInForTest != null && token.getAccessToken() != null;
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
        String openId = signedInForTest;
        if (openId != null && listener != null) {
            // Like the SDK's sign-in screen, the answer comes later on the main thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                try {
                    listener.onComplete(new JSONObject().put("access_token", "token-" + openId).put("openid", openId).put("expires_in", "7776000"));
                } catch (org.json.JSONException e) {
                    listener.onError(new UiError(-2, String.valueOf(e), null));
                }
            });
            return 0;
        }
        if (listener != null)
            listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in", null));
        return ERROR_NOT_SIGNED_IN;
    }

    /** Every share handed over, newest last; "target" is "qq" or "qzone". */
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private static void share(String target, Bundle params, IUiListener listener) {
        Bundle kept = new Bundle(params);
        kept.putString("target", target);
        SHARED.add(kept);
        if (listener != null) {
            try {
                listener.onComplete(new JSONObject().put("ret", 0));
            } catch (org.json.JSONException e) {
                listener.onError(new UiError(-2, String.valueOf(e), null));
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
