// Stand-in for the Kuaipan SDK: there is never a session and authorisation is refused.
package com.iyd.kuaipansdk.openApi;

import android.app.Activity;
import android.content.Context;

public class KuaipanAuthHelper {
    public static final int ERROR_NOT_AUTHORISED = -1;

    public static Object getSession(Context context) {
        return null;
    }

    public static void authorize(Activity activity, OAuthListener listener) {
        if (listener != null)
            listener.onError(ERROR_NOT_AUTHORISED);
    }
}
