package cn.velvinor.service.webapi;

import android.content.Intent;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Download of a carrier-channel chapter a page asked to read (obletec_chapter_read): 0 opens
 * the chapter, 1 shows the failure dialog, 11 (the SDK has answered; saving follows) closes the dialog.
 */
class CmChapterDownloadCallback implements DownloadCallback {
	final JsToNativeBridge bridge;
	private final String bookId;
	private final String chapterId;

	CmChapterDownloadCallback(JsToNativeBridge bridge, String bookId, String cmChapterId, String chapterId,
			String cmBookId, int order, String ref) {
		this.bridge = bridge;
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	@Override
	public void onDownloadStatus(Intent intent) {
		IydBaseActivity activity = (IydBaseActivity) bridge.mContext;
		switch (intent.getIntExtra("status", -1)) {
		case 0:
			activity.dismissLoading();
			activity.mDownloadHashMap.remove(bookId);
			new BookReadManager(activity, 0).openChapter(bookId, chapterId, false);
			ShelfUtil.notifyShelfChanged(activity, true);
			break;
		case 1:
			activity.dismissLoading();
			activity.mDownloadHashMap.remove(bookId);
			activity.showDownloadFailFragment(bookId);
			break;
		case 11:
			activity.dismissLoading();
			break;
		default:
			break;
		}
	}
}
