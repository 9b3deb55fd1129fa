package cn.velvinor.ui.shelf.sendbook;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;

import java.io.File;

/**
 * Entry of "send a book to a friend": shows the SendBookPopup (mail / WeChat) for one book at
 * the bottom of the anchor's window.
 */
public class BookGiftPresenter {

	private final Context mContext;
	private final View anchor;

	public BookGiftPresenter(Context context, View anchor) {
		this.mContext = context;
		this.anchor = anchor;
	}

	public void sendBook(BookEntry book) {
		if (book == null) {
			return;
		}
		SendBookPopup popup = new SendBookPopup(mContext, book);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/** True when the book's file can be attached: its own file, or an imported EPUB's unpacked copy. */
	public static boolean hasLocalFile(BookEntry book) {
		if (book.url != null && new File(book.url).exists()) {
			return true;
		}
		return "import".equalsIgnoreCase(book.bookStatus) && book.url != null && book.url.endsWith("epub")
				&& new File(getEpubPath(book)).exists();
	}

	/** Directory of an imported EPUB book. */
	public static String getEpubPath(BookEntry book) {
		return AppConfig.getEpubBookDir(book.bookId);
	}
}
