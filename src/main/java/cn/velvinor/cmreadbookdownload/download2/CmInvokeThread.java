/*
 * Runs one ObleTec SDK invoke on a new thread so the caller is not blocked; the handler passed in
 * receives the SDK's answer.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

/** Sends one SDK request off the calling thread; the SDK answers on the handler. */
class CmInvokeThread extends Thread {
    private final Action action;
    private final HashMap<String, String> params;
    private final Handler handler;

    CmInvokeThread(CMPackageDownloader downloader, Action action, HashMap<String, String> params, Handler handler) {
        this.action = action;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        CMPackageDownloader.log("invoke " + action);
        // The handler is passed on as given, so its looper decides where the reply is processed.
        ObleTec.getInstance().invoke(action, params, handler);
    }
}
