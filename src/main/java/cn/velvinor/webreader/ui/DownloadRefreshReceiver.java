/*
 * On any broadcast, reloads the reader view's chapter list and reopens the chapter and percent the
 * view currently shows; nothing happens while there is no reader view.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.webreader.reader.ReaderConfig;

/** A whole-book download finished: open the current place again with the new chapters. */
class DownloadRefreshReceiver extends BroadcastReceiver {
	private final WebReaderActivity activity;

	DownloadRefreshReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.readerView == null) {
			return;
		}
		activity.readerView.reloadChapters();
		ReaderConfig cfg = activity.readerView.getCurrentConfig();
		// There is no fallback to the activity's bookId here, so a null book id from the config is
		// passed on as is.
		activity.openChapter(cfg.getBookId(), cfg.getChapterId(), cfg.getPercent(), true);
	}
}
