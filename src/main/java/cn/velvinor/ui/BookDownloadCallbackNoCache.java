/*
 * Maps each BookDownloadService status broadcast for one book onto the loading dialogs, the reader
 * and a shelf refresh, without any pending-download bookkeeping. Where it refreshes, work
 * directory 1 sends the member-shelf broadcast and any other directory notifies the regular shelf.
 * Unrecognised statuses, including the -1 read when the status extra is absent, do nothing.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Receives status updates from BookDownloadService and refreshes the member
 * shelf or the regular shelf depending on the work directory.
 */
class BookDownloadCallbackNoCache implements DownloadCallback {

    final BookClickListener host;

    private final String bookId;
    private final String chapterId;

    BookDownloadCallbackNoCache(BookClickListener host, String bookId, String chapterId) {
        this.host = host;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        int status = intent.getIntExtra("status", -1);

        // The work directory is read from BookClickListener on each use, so opening and refreshing
        // follow its value when the broadcast arrives.
        switch (status) {
            case 0:
                ((IydBaseActivity) host.mContext).dismissLoading();

                BookReadManager rm = new BookReadManager(host.mContext,
                        BookClickListener.getWorkDir());
                // Passes null as the chapter, so chapterId is used only by the retry request
                // below.
                rm.openChapter(bookId, null, false);

                if (BookClickListener.getWorkDir() == 1) {
                    MemberShelfUtils.sendRefreshBroadcast(host.mContext, false);
                } else {
                    ShelfUtil.notifyShelfChanged(host.mContext, false);
                }
                break;

            case 1:
                ((IydBaseActivity) host.mContext).dismissLoading();
                ((IydBaseActivity) host.mContext).showDownloadFailFragment(bookId);
                break;

            case 2:
                int progress = intent.getIntExtra("progress", 0);
                // Integer division by 1024 truncates, so a rate of 1500 bytes per second shows as
                // "1KB/S".
                String bitPerSec = (intent.getLongExtra("bitPerSec", 0) / 1024)
                        + "KB/S";
                String titleMsg = intent.getStringExtra("msg");
                String downloaded = (intent.getLongExtra("complete", 0) / 1024)
                        + "/"
                        + (intent.getLongExtra("totalSize", 0) / 1024)
                        + "KB";

                ((IydBaseActivity) host.mContext).showDownloadLoading(titleMsg, progress, bitPerSec,
                        downloaded, bookId);

                if (BookClickListener.getWorkDir() == 1) {
                    MemberShelfUtils.sendRefreshBroadcast(host.mContext, false);
                } else {
                    ShelfUtil.notifyShelfChanged(host.mContext, false);
                }
                break;

            // Only closes the dialog; no shelf refresh follows here.
            case 11:
                ((IydBaseActivity) host.mContext).dismissLoading();
                break;

            case 13:
                // Resubmits the same book and chapter with package order "0", requests book info
                // and sets isDownloadCurChapter to false, then shows the fetching dialog while the
                // service restarts.
                Bundle dlBundle = new Bundle();
                dlBundle.putString("bookid", bookId);
                dlBundle.putString("packorder", "0");
                dlBundle.putString("chapterid", chapterId);
                dlBundle.putBoolean("getbookinfo", true);
                dlBundle.putInt("work_dir", BookClickListener.getWorkDir());
                dlBundle.putBoolean("isDownloadCurChapter", false);

                Intent serviceIntent = new Intent(host.mContext, BookDownloadService.class);
                serviceIntent.putExtras(dlBundle);
                host.mContext.startService(serviceIntent);
                ((IydBaseActivity) host.mContext).showGetNetDataDialog(bookId);
                break;
        }
    }
}
