/*
 * Posted by BookDownloadStatusListener through runOnUiThread; it turns the intent's byte counts
 * into whole kilobytes before passing them to showDownloadLoading.
 */
package cn.velvinor.iyd;

import android.content.Intent;

/** Shows a download's progress, speed and size (extras of a status 2 intent). */
class DownloadProgressUpdater implements Runnable {
	final BookDownloadStatusListener listener;
	private final Intent data;

	DownloadProgressUpdater(BookDownloadStatusListener listener, Intent data) {
		this.listener = listener;
		this.data = data;
	}

	@Override
	public void run() {
		int progress = data.getIntExtra("progress", 0);
		// Integer division truncates: 204800 bytes per second shows as 200KB/S; a missing extra
		// shows 0KB/S.
		String speed = (data.getLongExtra("bitPerSec", 0L) / 1024) + "KB/S";
		String size = (data.getLongExtra("complete", 0L) / 1024) + "/" + (data.getLongExtra("totalSize", 0L) / 1024) + "KB";
		listener.activity.showDownloadLoading(data.getStringExtra("msg"), progress, speed, size, listener.activity.bookId);
	}
}
