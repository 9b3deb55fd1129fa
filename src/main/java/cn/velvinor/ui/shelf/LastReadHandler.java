/*
 * Runs on the main looper, so a book list loaded on a worker thread is copied into the shelf's
 * books and redrawn on the UI thread. One handler class serves either last-read shelf type.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;

/**
 * Puts a loaded recent-reading list (message 1) into a last-read shelf and redraws it.
 */
class LastReadHandler extends Handler {
	static final int BOOKS_LOADED = 1;
	/**
	 * Each constructor sets one of these and leaves the other null; handleMessage picks the shelf
	 * by testing listShelf.
	 */
	private LastReadListViewShelf listShelf;
	private CombinedLastReadListViewShelf combinedShelf;

	LastReadHandler(LastReadListViewShelf shelf) {
		super(Looper.getMainLooper());
		this.listShelf = shelf;
	}

	LastReadHandler(CombinedLastReadListViewShelf shelf) {
		super(Looper.getMainLooper());
		this.combinedShelf = shelf;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Other message codes and a null list are ignored, so the books already shown stay
		// unchanged.
		if (msg.what != BOOKS_LOADED || msg.obj == null) {
			return;
		}
		List<BookEntry> loaded = (List<BookEntry>) msg.obj;
		List<BookEntry> books = listShelf != null ? listShelf.books : combinedShelf.books;
		books.clear();
		books.addAll(loaded);
		if (listShelf != null) {
			listShelf.refresh();
		} else {
			combinedShelf.refresh();
		}
	}
}
