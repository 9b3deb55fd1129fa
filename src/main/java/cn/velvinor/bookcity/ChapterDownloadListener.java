/*
 * Reacts to status broadcasts from a chapter download started by the presenter, reading its shared
 * state such as bookId, workDir, readMode and the two adapters. On completion it refreshes the
 * visible chapter list and opens the chapter, either through BookReadManager or the presenter's
 * openChapter. On failure it shows the failure screen, and on progress it formats speed and size
 * for the loading view. One status restarts the download service with the same extras.
 */
package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;

class ChapterDownloadListener implements DownloadCallback {
    private final String chapterId;
    final ChapterListPresenter presenter;

    ChapterDownloadListener(ChapterListPresenter presenter, String chapterId) {
        this.presenter = presenter;
        this.chapterId = chapterId;
    }

    @Override
    public void onDownloadStatus(Intent intent) {
        // A missing status defaults to -1, which no case matches, so it falls to the default
        // branch.
        int status = intent.getIntExtra("status", -1);
        // The work directory the download landed in; it is compared below with the presenter's own
        // to choose how the chapter is opened.
        int workDir = intent.getIntExtra("workDir", 0);
        presenter.loadBookInfo(presenter.bookId);
        switch (status) {
            case 0:
                ((IydBaseActivity) this.presenter.mContext).dismissLoading();
                // Only the adapter matching the current fee type is refreshed, which resets every
                // row's read state so the new chapter is checked again.
                if (this.presenter.feeType == 1) {
                    if (this.presenter.feeAdapter != null) {
                        this.presenter.feeAdapter.refreshData();
                    }
                } else if (this.presenter.freeAdapter != null) {
                    this.presenter.freeAdapter.refreshData();
                }
                // When the download went to a different work directory, the chapter is opened
                // through BookReadManager with that directory and the case ends at the break
                // below, skipping the book view reset; that break runs even when bookInfo is null.
                if (this.presenter.workDir != workDir) {
                    if (this.presenter.bookInfo != null)
                        try {
                            ShelfUtil.notifyShelfChanged(presenter.mContext, true);
                            new BookReadManager(this.presenter.mContext, workDir).openChapter(this.presenter.bookId, this.chapterId, false);
                            if (this.presenter.workDir == 1) {
                                ((IydBaseActivity) this.presenter.mContext).popFg(
                                        "meber_fragment_toc");
                            }else{
                            	((IydBaseActivity) this.presenter.mContext).popFg("fragment_toc");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((IydBaseActivity) this.presenter.mContext).showDownloadFailFragment(
                                    this.presenter.bookId);
                        }
                    
               	break;
                }
                // Same directory: clear the reader's content so the downloaded chapter is laid out
                // afresh before it is opened.
                if (this.presenter.bookView != null) {
                    this.presenter.bookView.resetContent();
                    this.presenter.bookView.setJumpFlag(false);
                    this.presenter.bookView.invalidate();
                }
                if (this.presenter.bookInfo != null)
                    try {
                        // readMode 1 opens through BookReadManager; otherwise the presenter opens
                        // the local book path, which may jump in place or start ReaderActivity.
                        if (this.presenter.readMode == 1){
                        	new BookReadManager(this.presenter.mContext, this.presenter.workDir).openChapter(this.presenter.bookId, this.chapterId, false);
                        }
                        else{
                        	this.presenter.openChapter(this.presenter.getBookPath(this.presenter.bookInfo.bookId), this.presenter.bookInfo, this.chapterId);
                        }
                        if (this.presenter.workDir == 1) {
                            ((IydBaseActivity) this.presenter.mContext).popFg("meber_fragment_toc");
                        }else{
                        	((IydBaseActivity) this.presenter.mContext).popFg("fragment_toc");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((IydBaseActivity) this.presenter.mContext).showDownloadFailFragment(
                                this.presenter.bookId);
                    }
            	break;
            case 1:
                ((IydBaseActivity) this.presenter.mContext).dismissLoading();
                ((IydBaseActivity) this.presenter.mContext).showDownloadFailFragment(
                        this.presenter.bookId);
                break;
            case 2:
                int progress = intent.getIntExtra("progress", 0);
                // Integer division truncates: bitPerSec 204800 gives "200KB/S", and complete 51200
                // with totalSize 102400 gives "50/100KB".
                String remain = intent.getLongExtra("bitPerSec", 0L) / 1024L + "KB/S";
                String errMsg = intent.getStringExtra("msg");
                String totalSize = intent.getLongExtra("complete", 0L) / 1024L + "/"
                        + intent.getLongExtra("totalSize", 0L) / 1024L + "KB";
                ((IydBaseActivity) this.presenter.mContext).showDownloadLoading(errMsg, progress,
                        remain, totalSize, this.presenter.bookId);
                break;
            case 11:
                ((IydBaseActivity) this.presenter.mContext).dismissLoading();
                break;
            case 13:
                // Rebuilds the same extras that downloadChapter sends, starts the service again,
                // then shows the network dialog for the book.
                Bundle b = new Bundle();
                b.putString("bookid", this.presenter.bookId);
                b.putString("packorder", "0");
                b.putString("chapterid", this.chapterId);
                b.putString("confirmMode", "confirm");
                b.putBoolean("getbookinfo", true);
                b.putInt("work_dir", presenter.workDir);

                Intent i = new Intent(this.presenter.mContext, 
                        BookDownloadService.class);
                i.putExtras(b);
                this.presenter.mContext.startService(i);
                ((IydBaseActivity) this.presenter.mContext).showGetNetDataDialog(this.presenter.bookId);
                break;
            default:
                break;
        }
    }
}
