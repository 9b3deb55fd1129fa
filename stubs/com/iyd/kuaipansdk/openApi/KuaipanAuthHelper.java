// Stand-in for the Kuaipan SDK: like the Baidu stand-in, sign-in hands back a local account while
// the system property "disk.standin.root" names the folder that plays the disk; else it is refused.
package com.iyd.kuaipansdk.openApi;

import android.app.Activity;
import android.content.Context;

public class KuaipanAuthHelper {
    public static final int ERROR_NOT_AUTHORISED = -1;

    public static Object getSession(Context context) {
        return System.getProperty("disk.standin.root") != null ? "local-kuaipan-account" : null;
    }

    public static void authorize(Activity activity, OAuthListener listener) {
        if (listener == null)
            return;
        if (getSession(activity) != null)
            listener.onAuthorized();
        else
            listener.onError(ERROR_NOT_AUTHORISED);
    }
}
