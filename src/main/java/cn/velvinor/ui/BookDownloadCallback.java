/*
 * Turns each BookDownloadService status broadcast for one book into dialog, reader and shelf
 * updates, and every UI call casts host.mContext to IydBaseActivity. Statuses 0 and 11 remove the
 * book from the caller's pendingDownloads map, 13 restarts the service with the same ids, 2 drives
 * the progress dialog, and 4 or 14 store the download id. Other values, including the -1 read when
 * the status extra is absent, are ignored.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;

import java.util.HashMap;

/**
 * Receives status updates from BookDownloadService for a book download and
 * updates the shelf and the loading dialogs.
 */
class BookDownloadCallback implements DownloadCallback {

    final BookClickListener host;

    private final String bookId;
    private final HashMap pendingDownloads;
    private final String chapterId;

    BookDownloadCallback(BookClickListener host, String bookId, HashMap pendingDownloads,
            String chapterId) {
        this.host = host;
        this.bookId = bookId;
        this.pendingDownloads = pendingDownloads;
        this.chapterId = chapterId;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        int status = intent.getIntExtra("status", -1);

        switch (status) {
            case 0:
                pendingDownloads.remove(bookId);
                ((IydBaseActivity) host.mContext).dismissLoading();

                // Guards only markBookUpdated against a null or empty id; the chapter open and
                // shelf refresh below still run either way.
                if (bookId != null && !bookId.equals("")) {
                    host.bookUpdater.markBookUpdated(bookId);
                }

                // The chapter opens only when the host allows it, using the work directory
                // BookClickListener holds at that moment.
                if (host.shouldOpenBook()) {
                    BookReadManager readManager = new BookReadManager(host.mContext,
                            BookClickListener.getWorkDir());
                    readManager.openChapter(bookId, chapterId, false);
                }

                ShelfUtil.notifyShelfChanged(host.mContext, true);
                break;

            case 1:
                ((IydBaseActivity) host.mContext).dismissLoading();
                ((IydBaseActivity) host.mContext).showDownloadFailFragment(bookId);
                break;

            case 2:
                int progress = intent.getIntExtra("progress", 0);
                // Sizes are integer-divided by 1024, so a rate of 204800 gives "200KB/S" and
                // complete 1536000 of totalSize 3072000 gives "1500/3000KB"; any value under 1024
                // bytes shows as 0.
                String bitPerSec = (intent.getLongExtra("bitPerSec", 0) / 1024)
                        + "KB/S";
                String titleMsg = intent.getStringExtra("msg");
                String downloaded = (intent.getLongExtra("complete", 0) / 1024)
                        + "/"
                        + (intent.getLongExtra("totalSize", 0) / 1024)
                        + "KB";

                ((IydBaseActivity) host.mContext).showDownloadLoading(titleMsg, progress, bitPerSec,
                        downloaded, bookId);
                ShelfUtil.notifyShelfChanged(host.mContext, false);
                break;

            case 11:
                pendingDownloads.remove(bookId);
                ((IydBaseActivity) host.mContext).dismissLoading();
                break;

            case 13:
                // Rebuilds the request with package order "0" and the book-info and bookmark flags
                // set, then shows the fetching dialog while the service runs again.
                Bundle dlBundle = new Bundle();
                dlBundle.putString("bookid", bookId);
                dlBundle.putString("packorder", "0");
                dlBundle.putString("chapterid", chapterId);
                dlBundle.putBoolean("getbookinfo", true);
                dlBundle.putBoolean("bookmark", true);
                dlBundle.putInt("work_dir", BookClickListener.getWorkDir());

                Intent serviceIntent = new Intent(host.mContext, BookDownloadService.class);
                serviceIntent.putExtras(dlBundle);
                host.mContext.startService(serviceIntent);
                ((IydBaseActivity) host.mContext).showGetNetDataDialog(bookId);
                break;

            case 4:
            case 14:
                long downloadId = intent.getLongExtra("downloadId", -1);
                // A missing downloadId extra reads as -1 and is not saved.
                if (downloadId != -1) {
                    ShelfUtil.saveDownloadId(host.mContext, bookId, downloadId);
                }
                break;
        }
    }
}
