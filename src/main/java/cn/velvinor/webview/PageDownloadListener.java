/*
 * Walks every entry of each change report. A successful entry is acknowledged first, so it is
 * settled whether or not the import succeeds; the toast message goes to messageHandler only when
 * addLocalBook imports the file. A failed entry is acknowledged and then removed. Entries with any
 * other status are left untouched.
 */
package cn.velvinor.webview;

import android.app.DownloadManager;
import android.os.Message;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadInfo;

import java.io.File;
import java.util.Map;

/**
 * Downloads started from a BaseWebViewPage: a finished book is added to the shelf and announced,
 * a failed one is dropped.
 */
class PageDownloadListener implements DownloadChangeListener {
	final BaseWebViewPage page;

	PageDownloadListener(BaseWebViewPage page) {
		this.page = page;
	}

	@Override
	public void downloadChanged(Map<Long, DownloadInfo> changed) {
		for (DownloadInfo info : changed.values()) {
			if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
				page.mDownloadManager.acknowledge(info.id);
				if (info.filePath != null && page.addLocalBook(info.filePath)) {
					// Sends what 0 with the finished file's name and a completion text as obj.
					Message msg = Message.obtain(page.messageHandler, 0,
							new File(info.filePath).getName() + "下载完成，请到书架查看");
					msg.sendToTarget();
				}
			} else if (info.status == DownloadManager.STATUS_FAILED) {
				page.mDownloadManager.acknowledge(info.id);
				page.mDownloadManager.remove(info.id);
			}
		}
	}
}
