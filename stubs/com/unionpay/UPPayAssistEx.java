// Stand-in for the UnionPay payment plug-in SDK (com.unionpay.UPPayAssistEx): the plug-in is never
// installed, so no payment is started.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String serverMode) {
        return PLUGIN_NOT_FOUND;
    }
}
