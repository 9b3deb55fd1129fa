/*
 * Finishes a chapter save when the unzip step reports its outcome through this handler. Message 1
 * adds or updates the book with addBookMeb and reports status 1; message 2 reports status 2 with
 * an unzip failure message. Unlike SaveBookHandler, the failure path leaves the book's download
 * and save flags unchanged.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Uses the same message codes as SaveBookHandler, for a single chapter. On what 2 the result is
 * marked as failed and the callback is invoked.
 */
class SaveChapterHandler extends Handler{
	private final Context context;
	private final SaveInfo saveInfo;
	private final SaveCallback callback;
	private SaveResult result;
	final BookSaver saver;
	
	SaveChapterHandler(BookSaver saver, SaveResult result, Context context,
			SaveInfo saveInfo, SaveCallback callback) {
		this.saver = saver;
		this.context = context;
		this.saveInfo = saveInfo;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x1:
			// A chapter save also registers the book, using the SaveInfo that
			// BookSaver.saveMebChapter built from the DownloadTask.
			saver.addBookMeb(context, saveInfo, result);
			saver.log("saveIydt  new Thread run savebook(context, "
					+ "saveInfo.pathName, saveInfo, saveHandler) true");

			result.status = 1;
			callback.onSaveResult(result);
			break;

		case 0x2:
			saver.log("saveIydt  new Thread run"
					+ " savebook(context, saveInfo.pathName, saveInfo, saveHandler) false");

			result.status = 2;

			// 展示解压错误信息
			result.msg = context.getString(R.string.str_unzip_fail);
			callback.onSaveResult(result);

			break;

		default:
			break;
		}

	}
}
