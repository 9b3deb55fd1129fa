/*
 * Reacts to status intents for the download started by BookClickHandler.downloadBook, switching on
 * the "status" int extra. Status 0 marks the book opened, opens the chosen chapter and refreshes
 * the shelf; status 2 updates the progress UI; status 1 shows the failure fragment; status 13
 * starts the download again. It uses the owner's context and shelf callback, so the owner's
 * mContext must be an IydBaseActivity.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;

class DownloadBookCallback implements cn.velvinor.app.DownloadCallback {
    final BookClickHandler owner;
    private final String bookId;
    private final String chapterId;

    DownloadBookCallback(BookClickHandler bookClickHandler, String bookId, String chapterId) {
        this.owner = bookClickHandler;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        // A missing status reads as -1, which falls to default and is ignored.
        switch (intent.getIntExtra("status", -1)) {
            case 0: {
                ((IydBaseActivity) owner.mContext).dismissLoading();
                if (bookId != null && !bookId.equals("")) {
                    owner.callback.markBookOpened(bookId);
                }
                // chapterId is passed as given; it is null when the download began without a cloud
                // bookmark.
                new BookReadManager(owner.mContext, BookClickHandler.getMemberWorkDir()).openChapter(bookId, chapterId,false);
                ShelfUtil.notifyShelfChanged(owner.mContext, true);
                break;
            }
            case 2: {
                int progress = intent.getIntExtra("progress", 0);
                long byteSec = intent.getLongExtra("bitPerSec", 0l);
                // Integer division by 1024 drops fractions: 153600 bits per second gives
                // "150KB/S"; complete 1048576 and totalSize 2097152 give "1024/2048KB".
                String speedStr = (byteSec / 1024) + "KB/S";
                String msg = intent.getStringExtra("msg");
                long totalSize = intent.getLongExtra("totalSize", 0l) / 1024;
                long complete = intent.getLongExtra("complete", 0l) / 1024;
                String sizeStr = complete + "/" + totalSize + "KB";
                ((IydBaseActivity) owner.mContext).showDownloadLoading(msg, progress, speedStr, sizeStr, bookId);
                ShelfUtil.notifyShelfChanged(owner.mContext, false);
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
            // Both codes save the download id, but only when the extra is present; the -1 default
            // means it was absent.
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
                bundle.putString("chapterid", chapterId);
                bundle.putBoolean("getbookinfo", true);
                // The repeated request always sets the bookmark flag and has no
                // saveDirByMemberState extra, so it differs from downloadBook's first request.
                bundle.putBoolean("bookmark", true);
                bundle.putInt("work_dir", BookClickHandler.getMemberWorkDir());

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
