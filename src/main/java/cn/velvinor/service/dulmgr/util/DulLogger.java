/*
 * Wrappers over android.util.Log that prefix each tag with "DulMgr." and log a null message as
 * "null".
 */
package cn.velvinor.service.dulmgr.util;

import android.util.Log;

public class DulLogger {
    public static void d(String tag, String msg) {
        Log.d("DulMgr." + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e("DulMgr." + tag, String.valueOf(msg));
    }
}
