/*
 * Turns download status intents for the open book into reader actions. Most outcomes drop the book
 * from the activity's mDownloadHashMap, and UI work is handed to small Runnable classes through
 * runOnUiThread. Full completion refreshes the book view directly. A no-chapter result looks up
 * the book's name and broadcasts it within this app's own package.
 */
package cn.velvinor.iyd;

import android.content.Intent;
import android.text.TextUtils;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.DownloadCallback;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.reading.BookReadManager;

class BookDownloadStatusListener implements DownloadCallback{
	
	/**
	 * Reader whose fields and methods every status branch uses; the posted Runnables reach it
	 * through this field.
	 */
	final ReaderActivity activity;
	
	BookDownloadStatusListener(ReaderActivity act){activity = act;}

	@Override
	public void onDownloadStatus(Intent data) {
		// A missing extra gives -1, which matches no case, so such an intent is ignored.
		int status = data.getIntExtra("status", -1);
		switch (status) {
		// 下载全部完成
		case 6:
			activity.mDownloadHashMap.remove(activity.bookId);
			activity.logDebug("showObleTecEnd STATUS_DOWNLOAD_SUCCESS");
			if(activity.bookView != null){
				activity.bookView.resetContent();
				activity.bookView.setNeedsRefresh(true);
				activity.bookView.invalidate();
				}
			break;

		// 第一章完成（开始阅读提示消失）
		case 0:
			activity.mDownloadHashMap.remove(activity.bookId);
			activity.logDebug("showObleTecEnd STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
		
			// Only the map entry is handled here; dismissing the loading indicator and reopening
			// the chapter happen in DownloadSuccessRunnable.
			activity.runOnUiThread(new DownloadSuccessRunnable(this));
			
			break;

		// 下载失败
		case 1:
			activity.mDownloadHashMap.remove(activity.bookId);
			activity.runOnUiThread(new DownloadFailRunnable(this));
			break;
		case 12:
			activity.mDownloadHashMap.remove(activity.bookId);
			activity.logDebug("showObleTecEnd STATUS_NO_CHAPTER");
			// Stays empty when bookId is empty or no BookInfo is found, so the broadcast always
			// carries a bookName extra.
			String bookName = "";
			if (!TextUtils.isEmpty(activity.bookId)) {
				BookReadManager brm = new BookReadManager(activity.getApplicationContext(), activity.workDir);
				BookInfo bookInfo = brm.getBookInfo(activity.bookId);
				if (bookInfo != null) {
					bookName = bookInfo.name;
				}
			}
			// 广播通知该书没有章节数据
			Intent intent = new Intent();
			intent.setAction(AppConfig.ACTION_BOOK_NO_CHAPTER);
			intent.putExtra("bookId", activity.bookId);
			intent.putExtra("bookName", bookName);
			// Limits delivery to receivers in this app's own package.
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
			activity.runOnUiThread(new NoChapterDismissLoadingTask(this));
			break;
		// 进度改变
		case 2:
			activity.runOnUiThread(new DownloadProgressUpdater(this, data));
			break;
		// Cancel (11), the in-progress prompt (13) and progress (2) leave the book's map entry in
		// place.
		case 11:
			activity.logDebug("showObleTecEnd STATUS_CANCEL_DOWNLOAD");
			activity.runOnUiThread(new DismissLoadingTask(this));
			break;
			
		//下载进行中的提示
		case 13: 			
			activity.runOnUiThread(new ShowLoadingTask(this));
			break;
		}
	}
}
