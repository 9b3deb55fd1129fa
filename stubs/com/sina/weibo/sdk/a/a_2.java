// Stand-in for the Sina Weibo SDK (obfuscated Oauth2AccessToken).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
    private String uid;
    private String token;
    private long expiresTime;

    public static a_2 parseAccessToken(Bundle values) {
        a_2 t = new a_2();
        if (values != null) {
            t.uid = values.getString("uid");
            t.token = values.getString("access_token");
            String expires = values.getString("expires_in");
            if (!TextUtils.isEmpty(expires))
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
