/*
 * Service that turns a start intent into a DownloadRequest, marks the book as downloading and
 * hands the request to CMPackageDownloader with itself as the listener. Chapter text arriving
 * through onSubscribeSuccess is saved directly by BookSaver, while a package url arriving through
 * onPackageReady is first fetched by BookDownloader and then saved. Every outcome ends in report,
 * which clears the downloading flag for any status except 2 and broadcasts the result to this
 * app's own package.
 */
package cn.velvinor.cmreadbookdownload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download.BookDownloader;
import cn.velvinor.cmreadbookdownload.download.DownloadCallback;
import cn.velvinor.cmreadbookdownload.download.DownloadResult;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.cmreadbookdownload.download2.PackageDownloadListener;
import cn.velvinor.cmreadbookdownload.download2.DownloadRequest;
import cn.velvinor.cmreadbookdownload.download2.DownloadTask;
import cn.velvinor.cmreadbookdownload.save.BookSaver;
import cn.velvinor.cmreadbookdownload.save.SaveInfo;

/**
 * Downloads a chapter or a whole book of the carrier's reading base (CM). Extras: bookId, chapterId,
 * cmBookId, cmChapterId, isDownloadAllChapter, isDownloadCurChapter, ref. Chapters come through the CM
 * SDK, whole books as one file; both are saved by BookSaver. Reports on action.cn.iyd.swsw.book.download
 * with bookId and status 0 saved, 1 failed, 2 progress (11 from the downloader closes the wait dialog).
 */
public class CMBookDownloadService extends Service implements PackageDownloadListener {
    /**
     * Bound to the main looper whichever thread creates the service; it is passed to every
     * BookDownloader.downloadBook call.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent or a bookId no request is built, and START_NOT_STICKY keeps the system
        // from restarting the service for it.
        if (intent == null || intent.getStringExtra("bookId") == null) return START_NOT_STICKY;
        DownloadRequest request = new DownloadRequest();
        request.bookId = intent.getStringExtra("bookId");
        request.chapterId = intent.getStringExtra("chapterId");
        request.cmBookId = intent.getStringExtra("cmBookId");
        request.cmChapterId = intent.getStringExtra("cmChapterId");
        request.isDownloadAll = intent.getBooleanExtra("isDownloadAllChapter", false);
        // Defaults differ on purpose: with neither extra set, only the current chapter is
        // requested, not the whole book.
        request.isDownloadCurChapter = intent.getBooleanExtra("isDownloadCurChapter", true);
        // Without a ref extra the referer keeps whatever default DownloadRequest gives it.
        if (intent.getStringExtra("ref") != null) request.referer = intent.getStringExtra("ref");
        // Set before the download starts, so the book already counts as downloading before any
        // listener callback; report clears the flag again.
        BookDownLoadUtil.setDownloadState(request.bookId, true);
        new CMPackageDownloader().downloadPackage(getApplicationContext(), request, this);
        return START_NOT_STICKY;
    }

    private void report(String bookId, String chapterId, int status, int progress) {
        // Progress reports (2) keep the flag set; a saved (0) or failed (1) report ends the
        // download.
        if (status != 2) BookDownLoadUtil.setDownloadState(bookId, false);
        Intent in = new Intent("action.cn.iyd.swsw.book.download");
        // Limits the broadcast to receivers in this app.
        in.setPackage(getPackageName());
        in.putExtra("bookId", bookId);
        in.putExtra("chapterId", chapterId);
        in.putExtra("status", status);
        in.putExtra("progress", progress);
        sendBroadcast(in);
    }

    @Override
    public void onSubscribeSuccess(final DownloadTask task) {
        // BookSaver's status 1 becomes report status 0 (saved); any other status becomes 1
        // (failed). Both report progress 100.
        new BookSaver().saveChapter(this, task, result -> report(task.bookId, task.chapterId, result.status == 1 ? 0 : 1, 100));
    }

    @Override
    public void onPackageReady(final DownloadTask task) {
        // Written fully qualified because the download2 DownloadRequest is imported under the same
        // simple name.
        cn.velvinor.cmreadbookdownload.download.DownloadRequest request = new cn.velvinor.cmreadbookdownload.download.DownloadRequest();
        request.bookId = task.bookId;
        request.cmBookId = task.cmBookId;
        request.chapterId = task.chapterId;
        request.cmChapterId = task.cmChapterId;
        request.bookInfo = task.bookInfo;
        request.url = task.url;
        // A random UUID is used when the task has no transaction id, so every download request
        // carries one.
        request.transactionId = task.transactionId != null ? task.transactionId : UUID.randomUUID().toString();
        new BookDownloader().downloadBook(this, main, request, new DownloadCallback() {
            @Override
            public void onDownloadResult(DownloadResult result) {
                // Status 1 (running) is forwarded as report status 2 with its progress; for
                // example progress 40 broadcasts status 2, progress 40. Status 3 reports a
                // failure, and status 2 saves the file. Statuses 0, 4 and 5 broadcast nothing.
                if (result.status == 1) {
                    report(task.bookId, task.chapterId, 2, result.progress);
                } else if (result.status == 3) {
                    report(task.bookId, task.chapterId, 1, 0);
                } else if (result.status == 2) {
                    SaveInfo info = new SaveInfo();
                    info.bookId = task.bookId;
                    info.cmBookId = task.cmBookId;
                    info.chapterId = task.chapterId;
                    info.cmChapterId = task.cmChapterId;
                    info.bookInfo = task.bookInfo;
                    info.filePath = result.filePath;
                    // The save flag is on only while BookSaver works; the callback clears it
                    // before reporting.
                    BookDownLoadUtil.setSaveState(task.bookId, true);
                    new BookSaver().saveBook(CMBookDownloadService.this, info, saved -> {
                        BookDownLoadUtil.setSaveState(task.bookId, false);
                        report(task.bookId, task.chapterId, saved.status == 1 ? 0 : 1, 100);
                    });
                }
            }
        });
    }

    @Override
    public void onFailed(DownloadTask task) {
        // Reports failure with progress 0, which also clears the downloading flag.
        report(task.bookId, task.chapterId, 1, 0);
    }
}
