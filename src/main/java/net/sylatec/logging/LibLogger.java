package net.sylatec.logging;

import android.util.Log;

/**
 * Logcat logger of the flow SDK: P prints progress, E errors, Ex exceptions.
 */
public final class LibLogger {
    private static final String TAG = "FlowSdk";
    private static final LibLogger INSTANCE = new LibLogger();

    private LibLogger() {
    }

    public static LibLogger getInstance() {
        return INSTANCE;
    }

    public void P(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void Ex(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
