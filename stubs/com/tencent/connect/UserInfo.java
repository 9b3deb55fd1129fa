// Stand-in for the Tencent QQ open SDK (com.tencent.connect.UserInfo): answers "not signed in" unless
// the token belongs to the open id a test signed in (Tencent.signedInForTest); then a plain profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = com.tencent.tauth.Tencent.signedInForTest;
        if (listener != null && openId != null && openId.equals(token.getOpenId())) {
            try {
                listener.onComplete(new org.json.JSONObject().put("nickname", "QQ" + openId).put("gender", "男")
                        .put("figureurl_qq_1", "").put("vip", "0").put("level", "0"));
            } catch (org.json.JSONException e) {
                listener.onError(new UiError(-2, String.valueOf(e), null));
            }
            return;
        }
        if (listener != null)
            listener.onError(new UiError(-1, "not signed in", null));
    }
}
