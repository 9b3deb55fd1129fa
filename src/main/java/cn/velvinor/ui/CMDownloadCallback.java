/*
 * Reacts to status broadcasts from CMBookDownloadService for one book, holding both the local ids
 * and the cm ids so the request can be resubmitted on retry. Each broadcast first asks the host to
 * refresh its state, then the status is logged by name and the loading dialogs are updated.
 * Success opens the book in work directory 0 and refreshes the shelf.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Receives status updates from CMBookDownloadService for a CM book download.
 */
class CMDownloadCallback implements DownloadCallback {

    /**
     * Supplies the context for every dialog call and the refreshState hook run on each broadcast.
     */
    final BookClickListener host;

    private final String bookId;
    private final String cmBookId;
    private final String chapterId;
    private final String cmChapterId;

    CMDownloadCallback(BookClickListener host, String bookId, String chapterId,
            String cmBookId, String cmChapterId) {
        this.host = host;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.cmBookId = cmBookId;
        this.cmChapterId = cmChapterId;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Runs before the switch, so unknown statuses and a missing status extra (read as -1)
        // still trigger the refresh.
        host.refreshState(host.mContext);

        switch (status) {
            case 0:
                BookClickListener.log(
                        "obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
                ((IydBaseActivity) host.mContext).dismissLoading();
                // The work directory is fixed at 0 here rather than read from BookClickListener,
                // and the chapter argument is null.
                BookReadManager readManager = new BookReadManager(host.mContext, 0);
                readManager.openChapter(bookId, null, false);
                ShelfUtil.notifyShelfChanged(host.mContext, true);
                break;

            case 11:
                BookClickListener.log("obleTecLastChapter: STATUS_CANCEL_DOWNLOAD");
                ((IydBaseActivity) host.mContext).dismissLoading();
                break;

            case 2:
                BookClickListener.log(
                        "obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
                int progress = intent.getIntExtra("progress", 0);
                String bitPerSec = (intent.getLongExtra("bitPerSec", 0) / 1024)
                        + "KB/S";
                String titleMsg = intent.getStringExtra("msg");
                // Byte counts become kilobytes by integer division, e.g. complete 2048 of
                // totalSize 10240 shows "2/10KB".
                String downloaded = (intent.getLongExtra("complete", 0) / 1024)
                        + "/"
                        + (intent.getLongExtra("totalSize", 0) / 1024)
                        + "KB";
                ((IydBaseActivity) host.mContext).showDownloadLoading(titleMsg, progress, bitPerSec,
                        downloaded, bookId);
                break;

            case 1:
                BookClickListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                ((IydBaseActivity) host.mContext).dismissLoading();
                ((IydBaseActivity) host.mContext).showDownloadFailFragment(bookId);
                break;

            case 13:
                BookClickListener.log("cmChapterRead: STATUS_RETRY_DOWNLOAD");

                // Keys here are camel-cased and include both cm ids, unlike the bundle sent to
                // BookDownloadService; work_dir stays 0 to match the directory the success path
                // opens.
                Bundle dlBundle = new Bundle();
                dlBundle.putString("bookId", bookId);
                dlBundle.putString("chapterId", chapterId);
                dlBundle.putString("cmBookId", cmBookId);
                dlBundle.putString("cmChapterId", cmChapterId);
                dlBundle.putBoolean("isDownloadAllChapter", false);
                dlBundle.putBoolean("getbookinfo", true);
                dlBundle.putInt("work_dir", 0);
                dlBundle.putBoolean("isDownloadCurChapter", false);

                Intent serviceIntent = new Intent(host.mContext, CMBookDownloadService.class);
                serviceIntent.putExtras(dlBundle);
                host.mContext.startService(serviceIntent);
                ((IydBaseActivity) host.mContext).showGetNetDataDialog(bookId);
                break;
        }
    }
}
