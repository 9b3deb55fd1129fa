/*
 * Handles status intents for the download started by downloadBookWithChapter, with the same status
 * codes as DownloadBookCallback. On success it opens the resume chapter but does not mark the book
 * opened. For both success and progress it refreshes through MemberShelfUtils.sendRefreshBroadcast
 * instead of ShelfUtil. Status 13 sends the original request again, with isDownloadCurChapter
 * false.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.reading.BookReadManager;

class DownloadStartCallback implements DownloadCallback {
    final BookClickHandler owner;
    private final String bookId;
    private final String chapterId;

    DownloadStartCallback(BookClickHandler bookClickHandler, String bookId, String chapterId) {
        this.owner = bookClickHandler;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        switch (intent.getIntExtra("status", -1)) {
            case 0: {
                ((IydBaseActivity) owner.mContext).dismissLoading();
                // chapterId is the last or latest downloaded chapter that downloadBookWithChapter
                // chose before the download started.
                new BookReadManager(owner.mContext, BookClickHandler.getMemberWorkDir()).openChapter(bookId, chapterId,false);
                MemberShelfUtils.sendRefreshBroadcast(owner.mContext, false);
                break;
            }
            case 2: {
                int progress = intent.getIntExtra("progress", 0);
                long byteSec = intent.getLongExtra("bitPerSec", 0l);
                // Speed and sizes are whole kilobytes: 204800 bits per second gives "200KB/S", and
                // complete 512000 of 1024000 gives "500/1000KB".
                String speedStr = (byteSec / 1024) + "KB/S";
                String msg = intent.getStringExtra("msg");
                long totalSize = intent.getLongExtra("totalSize", 0l)/1024;
                long complete = intent.getLongExtra("complete", 0l)/1024;
                String sizeStr = complete  + "/" + totalSize +"KB";
                ((IydBaseActivity) owner.mContext).showDownloadLoading(msg, progress, speedStr, sizeStr, bookId);
                MemberShelfUtils.sendRefreshBroadcast(owner.mContext, false);
                break;
            }
            case 1: {
                ((IydBaseActivity) owner.mContext).dismissLoading();
                ((IydBaseActivity) owner.mContext).showDownloadFailFragment(bookId);
                break;
            }
            case 11:
                ((IydBaseActivity) owner.mContext).dismissLoading();
                break;
            case 4:
            // The download id is saved only when the extra is present; the -1 default means there
            // is none.
            case 14: {
                long downloadId = intent.getLongExtra("downloadId", -1);
                if (downloadId != -1) {
                    MemberShelfUtils.saveDownloadId(owner.mContext, bookId, downloadId);
                }
                break;
            }
            case 13: {
                Bundle bundle = new Bundle();
                bundle.putString("bookid", bookId);
                bundle.putString("packorder", "0");
                bundle.putBoolean("getbookinfo", true);
                bundle.putInt("work_dir", BookClickHandler.getMemberWorkDir());
                bundle.putString("chapterid", chapterId);
                bundle.putBoolean("isDownloadCurChapter", false);

                Intent serviceIntent = new Intent(owner.mContext, BookDownloadService.class);
                serviceIntent.putExtras(bundle);
                owner.mContext.startService(serviceIntent);
                ((IydBaseActivity) owner.mContext).showGetNetDataDialog(bookId);
                break;
            }
            default:
                break;
        }
    }
}
