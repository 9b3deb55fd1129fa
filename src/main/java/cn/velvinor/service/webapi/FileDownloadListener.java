/*
 * Watches the download manager and acts on each changed entry: a success is acknowledged and
 * installed when it is an APK, and a failure is acknowledged and removed.
 */
package cn.velvinor.service.webapi;

import android.app.DownloadManager;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadInfo;

import java.util.Map;

/**
 * Files a page downloaded (download_file): a finished APK is offered for installation, a failed
 * download is dropped.
 */
class FileDownloadListener implements DownloadChangeListener {
	final JsToNativeBridge bridge;

	FileDownloadListener(JsToNativeBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void downloadChanged(Map<Long, DownloadInfo> changed) {
		// Entries in any other state, such as running or paused, are skipped until a later change.
		for (DownloadInfo info : changed.values()) {
			if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
				bridge.mDownloadManager.acknowledge(info.id);
				// Only paths ending in .apk are installed; other finished files are acknowledged
				// and left as they are.
				if (info.filePath != null && info.filePath.endsWith(".apk"))
					bridge.installApk(info.filePath);
			} else if (info.status == DownloadManager.STATUS_FAILED) {
				bridge.mDownloadManager.acknowledge(info.id);
				bridge.mDownloadManager.remove(info.id);
			}
		}
	}
}
