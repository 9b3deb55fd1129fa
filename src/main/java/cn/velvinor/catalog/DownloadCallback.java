/*
 * Reacts to whole-book download status intents by their "status" extra.
 */
package cn.velvinor.catalog;

import android.content.Intent;

/** Whole-book download status: reloads the chapter list when chapters arrive. */
class DownloadCallback implements cn.velvinor.app.DownloadCallback {
	private final CatalogView owner;

	DownloadCallback(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStatus(Intent intent) {
		// A missing extra reads as -1, which matches neither check.
		int status = intent.getIntExtra("status", -1);
		// Statuses 0 and 6 reload the chapter list; 0, 1, 6 and 12 also drop the book from the
		// activity's download map and dismiss its loading view.
		if (status == 0 || status == 6) {
			owner.refreshChapterList();
		}
		if (status == 0 || status == 1 || status == 6 || status == 12) {
			((cn.velvinor.app.IydBaseActivity) owner.context).mDownloadHashMap.remove(owner.bookId);
			((cn.velvinor.app.IydBaseActivity) owner.context).dismissLoading();
		}
	}
}
