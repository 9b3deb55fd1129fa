package cn.velvinor.ui.shelf.sendbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.maintab.activity.MainTab;

import org.json.JSONObject;

/**
 * Opens a China-Mobile book that a friend sent (the "send_cmbook_info" JSON MainTab receives):
 * the CM download service fetches it into the shelf and its first chapter.
 */
public class SendCmBookHandler {

	private final MainTab mainTab;

	public SendCmBookHandler(MainTab mainTab) {
		this.mainTab = mainTab;
	}

	public void handle(JSONObject info) {
		String bookId = info.optString("bookId");
		String cmBookId = info.optString("cmBookId");
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(cmBookId)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bundle.putString("cmBookId", cmBookId);
		bundle.putString("chapterId", info.optString("chapterId", null));
		bundle.putString("cmChapterId", info.optString("cmChapterId", null));
		bundle.putBoolean("isDownloadAllChapter", false);
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", 0);
		Intent intent = new Intent(mainTab, CMBookDownloadService.class);
		intent.putExtras(bundle);
		mainTab.startService(intent);
		mainTab.showGetNetDataDialog(bookId);
	}
}
