/*
 * Handles, on the main looper, the SDK's reply to a whole-book request for the downloader's
 * current task. A usable url is passed to the callback's onPackageReady. Ordering and
 * expired-token replies send the task on to another downloader step and return without reporting
 * anything. Every other case ends with onFailed and a download broadcast.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Answer of the SDK's whole-book request (arg1: 0 ok with the file url in data "url", -1 network,
 * 2016 ordering needed, 9001/9003/9008/9009 token expired).
 */
class ContentResultHandler extends Handler {
    private final CMPackageDownloader downloader;

    ContentResultHandler(CMPackageDownloader downloader) {
        super(Looper.getMainLooper());
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        // The task is read when the message arrives; if there is none, the reply is dropped
        // without any broadcast.
        DownloadTask task = downloader.currentTask;
        if (task == null) return;
        switch (msg.arg1) {
            case 0:
                task.url = msg.getData() == null ? null : msg.getData().getString("url");
                // An ok reply without a url, or with no callback set, falls through to the failure
                // path below.
                if (task.url != null && downloader.callback != null) {
                    downloader.callback.onPackageReady(task);
                    return;
                }
                break;
            case -1:
                downloader.showToast(ReadingJoyApp.appInstance, "您当前网络不稳定，请稍后重试！");
                break;
            case 2016:
                // Marks the task before the order check and returns, so no failure is reported
                // yet.
                task.subscribeAction = "subscribe_downlad";
                downloader.checkNextChapterOrder(task.cmBookId, task.cmChapterId);
                return;
            case 9001:
            case 9003:
            case 9008:
            case 9009:
                task.subscribeAction = "subscribe_downlad";
                // Requests a new token, answered on tokenHandler, and returns without reporting.
                downloader.requestAccessToken(downloader.tokenHandler);
                return;
            default:
                downloader.showToast(ReadingJoyApp.appInstance, "下载失败，请稍后重试！");
                break;
        }
        // Reached only from case 0 without a usable url, from -1 and from the default case.
        if (downloader.callback != null) downloader.callback.onFailed(task);
        downloader.sendDownloadBroadcast(ReadingJoyApp.appInstance);
    }
}
