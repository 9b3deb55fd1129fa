/*
 * Worker thread that runs BookDeleter.deleteBookList off the caller's thread, then sends message 0
 * to the owner's handler so UI cleanup happens there.
 */
package cn.velvinor.ui;

import java.util.ArrayList;

class DeleteThread extends Thread {
	private final ArrayList books;
	private final boolean deleteFiles;
	final BookDeleter owner;

	DeleteThread(BookDeleter owner,final ArrayList books, final boolean deleteFiles) {
		this.owner = owner;
		this.books = books;
		this.deleteFiles = deleteFiles;
	}

	public void run() {
		owner.deleteBookList(books, deleteFiles);
		owner.handler.sendEmptyMessage(0);
	}
}
