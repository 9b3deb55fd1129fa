package cn.velvinor.ui.shelf;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;

/**
 * Loads the home shelf's books and counts off the UI thread, then hands the list to NewShelfHandler.
 */
class NewShelfLoadThread extends Thread {
	final NewShelf shelf;

	NewShelfLoadThread(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		List<BookEntry> books = shelf.loadBooks();
		shelf.loadCounts();
		shelf.mHandler.obtainMessage(NewShelfHandler.BOOKS_LOADED, books).sendToTarget();
	}
}
