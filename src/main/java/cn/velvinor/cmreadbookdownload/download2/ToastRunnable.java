/*
 * Runnable that shows a short toast through ToastUtil when it runs; a null context shows nothing.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

/** Shows a message on the UI thread. */
class ToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    ToastRunnable(CMPackageDownloader downloader, Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // The context is only tested for null; it is not passed to ToastUtil.createFromText.
        if (context != null) ToastUtil.createFromText(message, Toast.LENGTH_SHORT).show();
    }
}
