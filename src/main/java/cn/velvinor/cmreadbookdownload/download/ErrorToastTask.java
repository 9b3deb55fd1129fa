/*
 * Shows a short toast with a numeric error code; BookDownloader posts it to the main looper so the
 * toast is created there.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

class ErrorToastTask implements Runnable {
	private final int errorCode;
	final BookDownloader downloader;

	ErrorToastTask(BookDownloader downloader, int errorCode) {
		this.downloader = downloader;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		ToastUtil.createFromText("错误码：" + this.errorCode, Toast.LENGTH_SHORT).show();
	}
}
