/*
 * Drives the hosting activity's loading dialog and its per-book download map from the status
 * broadcasts of a chapter download, opening the chapter once the download is done.
 */
package cn.velvinor.service.webapi;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Download of a chapter a page asked to read (chapter_read): 0 opens it, 1 shows the failure
 * dialog, 2 the progress, 11 (cancelled) closes the dialog.
 */
class ChapterDownloadCallback implements DownloadCallback {
	final JsToNativeBridge bridge;
	private final String bookId;
	private final String chapterId;

	ChapterDownloadCallback(JsToNativeBridge bridge, String bookId, String chapterId) {
		this.bridge = bridge;
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	@Override
	public void onDownloadStatus(Intent intent) {
		// The bridge's context must be an IydBaseActivity, or this cast throws ClassCastException.
		IydBaseActivity activity = (IydBaseActivity) bridge.mContext;
		// A broadcast with no status reads as -1 and falls to default, which does nothing.
		switch (intent.getIntExtra("status", -1)) {
		case 0:
			activity.dismissLoading();
			// Each end state (0, 1 and 11) clears the book's entry here, while progress (2) leaves
			// it in place.
			activity.mDownloadHashMap.remove(bookId);
			// Opens the chapter with the bridge's work directory flag, then marks the shelf as
			// changed.
			new BookReadManager(activity, bridge.getWorkDirFlag()).openChapter(bookId, chapterId, false);
			ShelfUtil.notifyShelfChanged(activity, true);
			break;
		case 1:
			activity.dismissLoading();
			activity.mDownloadHashMap.remove(bookId);
			activity.showDownloadFailFragment(bookId);
			break;
		case 2:
			// Byte counts are shown as whole KB by integer division; complete 3,500,000 and
			// totalSize 10,240,000 give 3417/10000KB.
			activity.showDownloadLoading(intent.getStringExtra("msg"), intent.getIntExtra("progress", 0),
					(intent.getLongExtra("bitPerSec", 0) / 1024) + "KB/S",
					(intent.getLongExtra("complete", 0) / 1024) + "/" + (intent.getLongExtra("totalSize", 0) / 1024) + "KB",
					bookId);
			break;
		case 11:
			activity.dismissLoading();
			activity.mDownloadHashMap.remove(bookId);
			break;
		default:
			break;
		}
	}
}
