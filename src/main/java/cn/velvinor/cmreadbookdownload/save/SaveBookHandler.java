/*
 * Receives the outcome of unzipping a whole book on the thread it was created on, then finishes
 * the save. Message 1 adds or updates the book through BookSaver.addBookMeb and reports status 1.
 * Message 2 reports status 2 with an unzip failure message and clears both the download and save
 * flags for the book. Other codes are ignored.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookdownload.BookDownLoadUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SaveBookHandler extends Handler {
	private final Context context;
	private final SaveInfo saveInfo;
	private final SaveCallback callback;
	private final SaveResult initialResult;
	private SaveResult result;
	final BookSaver saver;

	SaveBookHandler(BookSaver saver, SaveResult result, Context context,
			SaveInfo saveInfo, SaveCallback callback) {
		this.saver = saver;
		// Both result fields receive the same object, so the callback on message 1 gets the status
		// set just before it.
		this.initialResult = result;
		this.context = context;
		this.saveInfo = saveInfo;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x1:
			saver.addBookMeb(context, saveInfo, result);
			saver.log("saveIydt  new Thread run savebook(context, "
					+ "saveInfo.pathName, saveInfo, saveHandler) true");

			result.status = 1;
			callback.onSaveResult(initialResult);
			break;

		case 0x2:
			saver.log("saveIydt  new Thread run"
					+ " savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");

			// On this path the callback reports the failure.
			result.status = 2;

			// 展示解压错误信息
			result.msg = context.getString(R.string.str_unzip_fail);

			BookDownLoadUtil.setDownloadState(saveInfo.bookId, false);
			BookDownLoadUtil.setSaveState(saveInfo.bookId, false);
			callback.onSaveResult(result);
			break;

		default:
			break;
		}

	}
}
