/*
 * Runs on the UI thread once per added download task, telling the user the font is downloading in
 * the notification bar.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import cn.velvinor.ui.ToastUtil;

class FontDownloadQueuedRunnable implements Runnable {
	final FontDownloadCallback parent;

	FontDownloadQueuedRunnable(FontDownloadCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtil.createFromText("字体已进入通知栏下载", Toast.LENGTH_SHORT).show();
	}
}
