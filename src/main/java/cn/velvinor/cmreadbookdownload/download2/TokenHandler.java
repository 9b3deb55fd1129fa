/*
 * Receives the SDK access-token reply and replays the request that asked for it. On success it
 * reads currentTask.subscribeAction: subscribe_chapter resends getChapterInfo with the task's CM
 * ids to the chapter handler, and subscribe_downlad resends downloadContent to the content
 * handler. Any other value sends nothing. A failed reply shows a toast, and every message, even
 * one without data, ends with the download broadcast.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.obletec.sdk.Action;

import java.util.HashMap;

class TokenHandler extends Handler {
	private final CMPackageDownloader downloader;

	TokenHandler(CMPackageDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message result) {
		CMPackageDownloader.log("tokenHandler start");
		Bundle b = result.getData();
		if (b != null) {
			boolean isSuccess = b.getBoolean("isSuccess");
			CMPackageDownloader.log("tokenHandler isSuccess：" + isSuccess);
			if (isSuccess) {
				if (downloader.currentTask != null && downloader.currentTask.subscribeAction == "subscribe_chapter") {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("contentId", downloader.currentTask.cmBookId);
					params.put("chapterId", downloader.currentTask.cmChapterId);
					downloader.sendRequest(params, Action.getChapterInfo, downloader.chapterInfoHandler);
				} else if (downloader.currentTask != null && downloader.currentTask.subscribeAction == "subscribe_downlad") {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("contentId", downloader.currentTask.cmBookId);
					downloader.sendRequest(params, Action.downloadContent, downloader.contentHandler);
				}

			} else {
				downloader.showToast(ReadingJoyApp.appInstance, "注册失败，请稍后重试！");
			}
		}
		downloader.sendDownloadBroadcast(ReadingJoyApp.appInstance);
		CMPackageDownloader.log("tokenHandler end");
	}
}
