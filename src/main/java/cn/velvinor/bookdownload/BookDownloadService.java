/*
 * Turns a start request into a DownloadRequest and marks the book as downloading in
 * BookDownLoadUtil. It then hands the request to PackageDownloader with the service itself as
 * callback. Each callback updates that shared per-book state and broadcasts a status intent on
 * ACTION. The receiver registered in onCreate listens on the same action for cancels. It finds the
 * running download through the id saved in onStarted, removes it from DownloadManager and from
 * BookDownloadManager.downloadIds, and clears the flag.
 */
package cn.velvinor.bookdownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.readingjoy.downloadmanager.api.DownloadManager;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.download.DownloadCallback;
import cn.velvinor.bookdownload.download.DownloadRequest;
import cn.velvinor.bookdownload.download.PackageDownloader;
import cn.velvinor.service.webapi.handler.PayDownloadJsHandler;

/**
 * Downloads a book or chapter package. Extras: bookid, chapterid, packorder, getbookinfo, bookmark,
 * work_dir (1 member library), mIsAllChapterDownload, ref. Reports on broadcast
 * action.cn.iyd.swsw.book.download with bookId and status: 4 started (downloadId), 2 progress, 0 done, 1 failed,
 * 11 ended for the book's order, which is asked when nothing asked for is paid.
 * Status 11 on that action (the download dialog's cancel) stops the book's download.
 */
public class BookDownloadService extends Service implements DownloadCallback {
    public static final String ACTION = "action.cn.iyd.swsw.book.download";

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bookId = intent.getStringExtra("bookId");
            // A null book id maps to -1 without a lookup, the same value getDownloadId gives when
            // no id was ever stored, so both cases fail the test below.
            long id = bookId == null ? -1L : BookDownLoadUtil.getDownloadId(bookId);
            // onOrder clears the downloading flag before broadcasting its own status 11. That
            // broadcast therefore fails the isDownloading check here and removes nothing.
            if (intent.getIntExtra("status", -1) == 11 && id != -1L && BookDownLoadUtil.isDownloading(bookId)) {
                new DownloadManager(getContentResolver(), getPackageName()).remove(id);
                cn.velvinor.bookdownload.manager.BookDownloadManager.downloadIds.remove(id);
                BookDownLoadUtil.setDownloadState(bookId, false);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IydBaseActivity.register(this, cancelReceiver, ACTION);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Requests without a book id start nothing. START_NOT_STICKY keeps the system from
        // recreating the service with a null intent after it is killed.
        if (intent == null || intent.getStringExtra("bookid") == null) return START_NOT_STICKY;
        DownloadRequest request = new DownloadRequest();
        request.bookId = intent.getStringExtra("bookid");
        request.chapterId = intent.getStringExtra("chapterid");
        request.packOrder = intent.getStringExtra("packorder");
        request.workDir = intent.getIntExtra("work_dir", 0);
        request.downloadAll = intent.getBooleanExtra("mIsAllChapterDownload", false);
        request.referer = intent.getStringExtra("ref");
        // Set before the server is asked for the package, so the book already counts as
        // downloading while that query runs.
        BookDownLoadUtil.setDownloadState(request.bookId, true);
        new PackageDownloader().downloadPackage(this, request, this);
        return START_NOT_STICKY;
    }

    /**
     * setPackage limits delivery of every status broadcast to receivers inside this app.
     */
    private Intent status(DownloadRequest request, int status) {
        Intent in = new Intent(ACTION);
        in.setPackage(getPackageName());
        in.putExtra("bookId", request.bookId);
        in.putExtra("chapterId", request.chapterId);
        in.putExtra("status", status);
        return in;
    }

    @Override
    public void onStarted(DownloadRequest request) {
        // Stored per book so the cancel receiver, which only gets a bookId, can find the
        // DownloadManager id.
        BookDownLoadUtil.saveDownloadId(request.bookId, request.downloadId);
        sendBroadcast(status(request, 4).putExtra("downloadId", request.downloadId));
    }

    @Override
    public void onProgress(DownloadRequest request, int progress, long complete, long total) {
        // The extra names progress, complete and totalSize are the keys the chapter list's
        // download listener reads.
        sendBroadcast(status(request, 2).putExtra("progress", progress).putExtra("complete", complete)
                .putExtra("totalSize", total));
    }

    @Override
    public void onComplete(DownloadRequest request) {
        // The flag is cleared and savePath recorded before the broadcast, so receivers reacting to
        // status 0 already see the book as finished with a path.
        BookDownLoadUtil.setDownloadState(request.bookId, false);
        BookDownLoadUtil.setBookPath(request.bookId, request.savePath);
        sendBroadcast(status(request, 0));
    }

    @Override
    public void onFailed(DownloadRequest request) {
        // A failure records no path, so getBookPath keeps whatever an earlier finished download
        // stored.
        BookDownLoadUtil.setDownloadState(request.bookId, false);
        sendBroadcast(status(request, 1));
    }

    @Override
    public void onOrder(DownloadRequest request) {
        BookDownLoadUtil.setDownloadState(request.bookId, false);
        PayDownloadJsHandler.orderBook(this, request.bookId);
        sendBroadcast(status(request, 11));
    }
}
