/*
 * Runs on the UI thread after a font download finishes. It toasts the file name and, when the web
 * reader has a reader view, reloads its fonts. The host is cast to WebReaderActivity, so the
 * fragment must still be attached to one.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

class FontDownloadCompleteRunnable implements Runnable {
	final FontDownloadCallback parent;
	private final DownloadTask task;

	FontDownloadCompleteRunnable(FontDownloadCallback parent, DownloadTask task) {
        this.parent = parent;
        this.task = task;
	}

	@Override
	public void run() {
        // A null file name shows as "null" instead of throwing.
		ToastUtil.createFromText(task.getFileName() + "下载完成", Toast.LENGTH_SHORT).show();
		if (((WebReaderActivity) parent.submitListener.fragment.getHostActivity()).readerView != null) {
			((WebReaderActivity) parent.submitListener.fragment.getHostActivity()).readerView.reloadFonts();
		}
	}
}
