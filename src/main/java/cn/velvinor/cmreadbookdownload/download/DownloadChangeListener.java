/*
 * Turns download state changes into DownloadResult updates for the caller's callback. It mutates
 * the single DownloadResult created by BookDownloader.downloadBook, so each callback receives the
 * same object with a new status: 1 running, 2 done, 3 failed, 4 pending, 5 retrying. On success it
 * moves the temporary file to the final .meb path; on failure it removes the download and
 * re-enqueues it until the retries run out. It reaches the manager through startTask.downloader,
 * the field downloadBook assigned.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.app.DownloadManager;
import android.content.Context;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.download.DownloadHelper;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.api.DownloadInfo;
import com.readingjoy.downloadmanager.api.DownloadListener2;

import java.io.File;
import java.util.Map;

class DownloadChangeListener implements DownloadListener2 {
	private final DownloadResult result;
	private final String filePath;
	private final DownloadCallback callback;
	private final DownloadHelper downloadTask;
	private final DownloadRequest request;
	private final String cachePath;
	private final Context context;
	final StartDownloadTask startTask;
	
	DownloadChangeListener(StartDownloadTask startTask, DownloadResult result,
			String filePath, DownloadCallback callback, DownloadHelper downloadTask,
			DownloadRequest request, String cachePath, Context context) {
		this.startTask = startTask;
		this.result = result;
		this.filePath = filePath;
		this.callback = callback;
		this.downloadTask = downloadTask;
		this.request = request;
		this.cachePath = cachePath;
		this.context = context;
	}

	@Override
	public void downloadChanged(Map<Long, DownloadInfo> modifiedDownloads) {
		startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  start");

		// Each changed download in the map is handled in turn; statuses other than the four
		// tested, such as paused, produce no callback.
		for (Map.Entry<Long, DownloadInfo> entry : modifiedDownloads.entrySet()) {
			DownloadInfo downloadInfo = entry.getValue();

			// 下载状态：8 成功，16 失败，4 暂停，2 下载中，1 等待
			if (downloadInfo.status == DownloadManager.STATUS_SUCCESSFUL) {
				startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL start");

				startTask.downloader.downloadManager.acknowledge(downloadInfo.id);

				result.status = 2;
				// The temp file is renamed to the .meb path built in downloadBook, and that path
				// is what the callback receives in filePath.
				new File(downloadInfo.tempPath).renameTo(new File(filePath));
				result.filePath = filePath;

				callback.onDownloadResult(result);

				startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL end");
			} else if (downloadInfo.status == DownloadManager.STATUS_FAILED) {
				startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_FAILED start");

				// A failure removes the download, then it is either
				// enqueued again or reported as failed.
				startTask.downloader.downloadManager.acknowledge(downloadInfo.id);

				startTask.downloader.downloadManager.remove(downloadInfo.id);

				// retryCount starts at 0 and rises after each re-enqueue, so two retries are made:
				// failures at counts 0 and 1 restart, and the third, at count 2, reports status 3.
				if (result.retryCount < 2) {
					result.downloadId = downloadTask.setUrl(request.url)
							.setSavePath(cachePath).start("bookdownload", true);
					// The callback sees status 5 with the new downloadId and the count from before
					// this retry.
					result.status = 5;

					BookDownLoadUtil.saveDownloadId(request.bookId, result.downloadId);

					callback.onDownloadResult(result);
					
					result.retryCount ++;

					startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount < RETRY_MAX");
				} else {
					// Byte counts are copied so the final failure report shows how far the last
					// attempt got.
					result.downloadedBytes = downloadInfo.downloadedBytes;

					result.totalBytes = downloadInfo.totalBytes;

					result.fileSizeBytes = downloadInfo.fileSizeBytes;

					result.status = 3;

					result.msg = context.getString(R.string.str_download_fail);

					callback.onDownloadResult(result);

					startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount >= RETRY_MAX");
				}
			} else {
				// Progress updates carry byte counts, the manager's progress value and a working
				// message.
				if (downloadInfo.status == DownloadManager.STATUS_RUNNING) {
					result.status = 1;
					
					result.downloadedBytes = downloadInfo.downloadedBytes;

					result.totalBytes = downloadInfo.totalBytes;

					result.fileSizeBytes = downloadInfo.fileSizeBytes;

					result.msg = context.getString(R.string.str_listbox_working_download);

					result.progress = downloadInfo.progress;

					callback.onDownloadResult(result);
				} else {
					if (downloadInfo.status == DownloadManager.STATUS_PENDING) {
						startTask.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_PENDING ");

						result.downloadedBytes = downloadInfo.downloadedBytes;

						result.totalBytes = downloadInfo.totalBytes;

						result.fileSizeBytes = downloadInfo.fileSizeBytes;

						result.status = 4;

						callback.onDownloadResult(result);
					}
				}
			}
		}
	}

}
