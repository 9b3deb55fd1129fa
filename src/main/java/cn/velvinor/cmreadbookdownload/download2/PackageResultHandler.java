package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Server replies for a CM task (arg1 1 = ok, obj = body): 41 the book's package {"url": ...}, which is
 * then fetched as one file; 5445 the follow-up request for a book whose next chapter is not out yet;
 * 5450 statistics.
 */
class PackageResultHandler extends Handler {
    private final CMPackageDownloader downloader;
    private final PackageDownloadListener listener;
    private final DownloadRequest request;
    private final Context context;

    PackageResultHandler(CMPackageDownloader downloader, Looper looper, PackageDownloadListener listener,
            DownloadRequest request, Context context) {
        super(looper);
        this.downloader = downloader;
        this.listener = listener;
        this.request = request;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadTask task = downloader.currentTask;
        if (msg.what == 41) {
            String url = null;
            try {
                if (msg.arg1 == 1 && msg.obj != null) url = new JSONObject(msg.obj.toString()).optString("url", null);
            } catch (Exception e) {
                CMPackageDownloader.log("PackageResultHandler 41: " + e);
            }
            if (url != null && task != null) {
                task.url = url;
                if (listener != null) listener.onPackageReady(task);
            } else {
                downloader.showToast(context, "下载失败，请稍后重试！");
                if (listener != null && task != null) listener.onFailed(task);
                downloader.sendDownloadBroadcast(context);
            }
        } else if (msg.what == 5445) {
            // No newer chapter exists yet; the server was told to notify when it does.
            downloader.showToast(context, "已是最新章节，更新后会通知您");
            downloader.sendDownloadBroadcast(context);
        }
    }
}
