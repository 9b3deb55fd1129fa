package cn.velvinor.ui;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

/**
 * One shelf download started by the "android.intent.action.DOWNLOAD_BOOK" broadcast: the file at
 * url is fetched into the book directory under the "bookshelfDownload" tag, and the shelf then
 * shows the book's download state.
 */
class ShelfBookDownload {
	final BookClickListener clickListener;
	final BookEntry bookItem;
	final String position;

	ShelfBookDownload(BookClickListener clickListener, String bookId, String position) {
		this.clickListener = clickListener;
		this.position = position;
		this.bookItem = new BookDataHelper().getBook(clickListener.mContext, bookId, UserManager.getUSER());
	}

	void downloadBook(String bookId, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		String fileName = AppConfig.getFileName(url);
		clickListener.downloadUtil.setUrl(url).setSavePath(AppConfig.bookDir + fileName)
				.start("bookshelfDownload", false);
		clickListener.runOnMainThread(new ShelfDownloadProgressTask(this));
	}
}
