/*
 * Routes replies for a package download back into the downloader on the handler's looper. For
 * message codes 158, 188, 192 and 193, a reply with arg1 of 1 and a non-null obj supplies the
 * package data and calls downloadPackage again. Any other reply with those codes reports failure
 * through the callback, and other codes get only the default Handler handling.
 */
package cn.velvinor.bookdownload.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler
{
    final PackageDownloader downloader;
    private final Context context;
    private final DownloadRequest request;
    private final DownloadCallback callback;

    DownloadHandler(PackageDownloader downloader, Looper looper, DownloadRequest request,
            Context context, DownloadCallback callback) {
        super(looper);
        this.downloader = downloader;
        this.request = request;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        PackageDownloader.log("downloadPackage: mNet handler handleMessage start");
        switch (msg.what)
        {
            case 158:
            case 188:
            case 192:
            case 193:
                if (msg.arg1 == 1 && msg.obj != null)
                {
                    PackageDownloader.log("downloadPackage: handleMessage msg.arg1 == 1 && msg.obj != null");
                    // The reply object is stored as text on the shared request, so the next
                    // downloadPackage call sees it.
                    request.packageData = msg.obj.toString();
                    downloader.downloadPackage(context, request, callback);
                }
                else
                {
                    PackageDownloader.log("downloadPackage: handleMessage msg.arg1 != 1 || msg.obj == null)");

                    callback.onFailed(request);
                }

        }
        super.handleMessage(msg);
    }
}
