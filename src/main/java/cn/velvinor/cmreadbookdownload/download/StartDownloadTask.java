/*
 * Registers a DownloadChangeListener with the downloader's manager when the handler posted by
 * BookDownloader.downloadBook runs it on the main looper. It carries the download state to the
 * listener and passes itself, so the listener can reach the downloader and its manager.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;

import cn.velvinor.tabview.download.DownloadHelper;

class StartDownloadTask implements Runnable {
	private final Context context;
	private final DownloadResult result;
	private final String filePath;
	private final DownloadCallback callback;
	private final DownloadHelper  downloadTask;
	private final DownloadRequest request;
	private final String cachePath;
	final BookDownloader downloader;
	
	StartDownloadTask(BookDownloader downloader, Context context, DownloadResult result,
			String filePath, DownloadCallback callback, DownloadHelper  downloadTask,
			DownloadRequest request, String cachePath) {
		this.downloader = downloader;
		this.context = context;
		this.result = result;
		this.filePath = filePath;
		this.callback = callback;
		this.downloadTask = downloadTask;
		this.request = request;
		this.cachePath = cachePath;
	}

	@Override
	public void run() {
		downloader.log("downloadBook \thandler.post(runnable)  start");

		// The manager field is read at run time, so this uses whatever manager downloadBook last
		// assigned.
		downloader.downloadManager.addListener(context, new DownloadChangeListener(this, result,
				filePath, callback, downloadTask, request, cachePath, context));

		downloader.log("downloadBook \thandler.post(runnable)  end");
	}
}
