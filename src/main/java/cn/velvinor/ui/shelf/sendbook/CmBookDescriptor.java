package cn.velvinor.ui.shelf.sendbook;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.DownloadRecord;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import org.json.JSONObject;

/**
 * Content of a ".iyd2" file, the descriptor of a serialized China-Mobile book: JSON with bookId
 * and cmBookId (the keys SendCmBookHandler reads when the file is opened) and the sending user.
 */
class CmBookDescriptor {

	static String buildSerializedContent(String bookId) {
		JSONObject json = new JSONObject();
		try {
			json.put("bookId", bookId);
			json.put("user", UserManager.getUSER());
			DownloadRecord record = new BookDataHelper().getCmBook(ReadingJoyApp.appInstance, bookId,
					UserManager.getUSER());
			if (record != null) {
				json.put("cmBookId", record.cmBookId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
