package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;

/**
 * Puts a loaded book list into the home shelf (both adapters read it) and redraws it.
 */
class NewShelfHandler extends Handler {
	static final int BOOKS_LOADED = 1;
	final NewShelf shelf;

	NewShelfHandler(NewShelf shelf) {
		super(Looper.getMainLooper());
		this.shelf = shelf;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == BOOKS_LOADED && msg.obj != null) {
			List<BookEntry> books = (List<BookEntry>) msg.obj;
			shelf.books.clear();
			shelf.books.addAll(books);
			shelf.listAdapter.setBooks(books);
			shelf.refresh();
		}
	}
}
