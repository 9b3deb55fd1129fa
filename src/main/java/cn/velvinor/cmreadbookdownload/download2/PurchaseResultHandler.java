package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Answer of the SDK's order check for a paid chapter: arg1 0 means the user has ordered it, and the
 * chapter is fetched again; anything else means it is not ordered, so nothing is downloaded.
 */
class PurchaseResultHandler extends Handler {
    private final CMPackageDownloader downloader;

    PurchaseResultHandler(CMPackageDownloader downloader) {
        super(Looper.getMainLooper());
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadTask task = downloader.currentTask;
        if (msg.arg1 == 0 && task != null && task.cmBookId != null && task.cmChapterId != null) {
            task.isPaid = true;
            downloader.readChapterContent(task.cmBookId, task.cmChapterId, downloader.chapterInfoHandler);
            return;
        }
        CMPackageDownloader.log("PurchaseResultHandler not ordered, arg1 = " + msg.arg1);
        downloader.showToast(ReadingJoyApp.appInstance, "本章需要订购后才能阅读");
        if (downloader.callback != null && task != null) downloader.callback.onFailed(task);
        downloader.sendDownloadBroadcast(ReadingJoyApp.appInstance);
    }
}
