package cn.velvinor.maintab.activity;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Download result of a book opened by id from MainTab: status 0 opens it, 1 reports the failure,
 * 11 (cancelled) only closes the waiting dialog. The entry leaves the download map when done.
 */
class DownloadResultListener implements DownloadCallback {
	final MainTab owner;
	private final WaitingDialog dialog;
	private final String bookId;
	private final String chapterId;

	DownloadResultListener(MainTab owner, WaitingDialog dialog, String bookId, String chapterId) {
		this.owner = owner;
		this.dialog = dialog;
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	@Override
	public void onDownloadStatus(Intent intent) {
		int status = intent.getIntExtra("status", -1);
		switch (status) {
		case 0:
			dismiss();
			owner.mDownloadHashMap.remove(bookId);
			new BookReadManager(owner, owner.getWorkDir()).readBook(bookId, chapterId);
			ShelfUtil.notifyShelfChanged(owner, true);
			break;
		case 1:
			// Stays in the map: the failure dialog's retry (13) starts the download again.
			dismiss();
			owner.showDownloadFailFragment(bookId);
			break;
		case 13:
			owner.startBookDownload(bookId, chapterId);
			break;
		case 11:
			dismiss();
			owner.mDownloadHashMap.remove(bookId);
			break;
		default:
			break;
		}
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
