// Stand-in for the Baidu PCS SDK (obfuscated BaiduOAuth): sign-in hands back a local account
// while the system property "disk.standin.root" names the folder that plays the disk; without it
// authorisation is refused.
package com.baidu.a;

import android.app.Activity;

public class a {
    public void startOAuth(Activity activity, String apiKey, String[] scopes, c listener) {
        if (listener == null)
            return;
        if (System.getProperty("disk.standin.root") != null)
            listener.a(new b_2("local-baidu-account"));
        else
            listener.bF("Baidu authorisation is not available");
    }
}
