// Stand-in for the UnionPay payment plug-in SDK (com.unionpay.UPPayAssistEx): it opens the
// plug-in's pay screen for the order (tn), which answers "fail": nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int PLUGIN_VALID = 0;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String serverMode) {
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", serverMode), 10);
        return PLUGIN_VALID;
    }
}
