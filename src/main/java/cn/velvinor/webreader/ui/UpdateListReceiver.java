/*
 * Reloads the reader view's chapter list on any broadcast. Unlike DownloadRefreshReceiver, it
 * reopens no chapter afterwards, and it does nothing while there is no reader view.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The book's chapter list changed: read it again. */
class UpdateListReceiver extends BroadcastReceiver {
	private final WebReaderActivity activity;

	UpdateListReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.readerView != null) {
			activity.readerView.reloadChapters();
		}
	}
}
