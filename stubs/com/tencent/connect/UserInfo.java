// Stand-in for the Tencent QQ open SDK (com.tencent.connect.UserInfo): answers "not signed in".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null)
            listener.onError(new UiError(-1, "not signed in", null));
    }
}
