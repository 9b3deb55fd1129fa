/*
 * Stores the current user's recently read books through a content resolver, with online and local
 * books at two URIs that share one row layout. Each public method picks a URI and delegates to a
 * protected helper, while toValues and toEntry translate between BookEntry fields and columns.
 * Every query, update and delete is limited to the current user's id. Failures are printed and
 * returned as false or an empty list, so callers never see provider exceptions. The evict helper
 * relies on list returning rows newest first.
 */
package cn.velvinor.provider.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.lastreadbook.LastReadBookContract;
import cn.velvinor.user.UserManager;

/**
 * Recently read books of the current user over LastReadBookProvider: online books (bookcitybook)
 * and local files (importbook). Rows use the shelf's column mapping (bookcategory=cover,
 * bookcategoryid=summary, starlevel=bookType, pyname=category, isread=sortType, comment=publisher).
 */
public class BookStore {

	private static BookStore instance;

	protected BookStore() {
	}

	public static synchronized BookStore getInstance() {
		if (instance == null) {
			instance = new BookStore();
		}
		return instance;
	}

	protected ContentResolver resolver() {
		return ReadingJoyApp.appInstance.getContentResolver();
	}

	/**
	 * Writes the current user's id into each row, so a row added under one user is invisible to
	 * list, update and remove under another. A null url is stored as an empty string.
	 */
	protected static ContentValues toValues(BookEntry book) {
		ContentValues values = new ContentValues();
		values.put("bookid", book.bookId);
		values.put("bookname", book.name);
		values.put("bookauthor", book.author);
		values.put("bookstatus", book.bookStatus);
		values.put("bookcategory", book.cover);
		values.put("bookcategoryid", book.summary);
		values.put("starlevel", book.bookType);
		values.put("url", book.url == null ? "" : book.url);
		values.put("date", book.date);
		values.put("userid", UserManager.getUSER());
		values.put("pyname", book.category);
		values.put("isread", book.sortType);
		values.put("icon", book.icon);
		values.put("sortid", book.sortId);
		values.put("size", book.size);
		values.put("tag", book.tag);
		values.put("comment", book.publisher);
		return values;
	}

	/**
	 * Reads back the fields toValues filled, plus _id. The cursor must already sit on a row; list
	 * passes one with all columns.
	 */
	protected static BookEntry toEntry(Cursor c) {
		BookEntry b = new BookEntry();
		b._id = c.getInt(c.getColumnIndex("_id"));
		b.bookId = c.getString(c.getColumnIndex("bookid"));
		b.name = c.getString(c.getColumnIndex("bookname"));
		b.author = c.getString(c.getColumnIndex("bookauthor"));
		b.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
		b.cover = c.getString(c.getColumnIndex("bookcategory"));
		b.summary = c.getString(c.getColumnIndex("bookcategoryid"));
		b.bookType = c.getInt(c.getColumnIndex("starlevel"));
		b.url = c.getString(c.getColumnIndex("url"));
		b.date = c.getLong(c.getColumnIndex("date"));
		b.category = c.getString(c.getColumnIndex("pyname"));
		b.sortType = c.getInt(c.getColumnIndex("isread"));
		b.icon = c.getString(c.getColumnIndex("icon"));
		b.sortId = c.getInt(c.getColumnIndex("sortid"));
		b.size = c.getLong(c.getColumnIndex("size"));
		b.tag = c.getString(c.getColumnIndex("tag"));
		b.publisher = c.getString(c.getColumnIndex("comment"));
		return b;
	}

	/**
	 * True only when the provider returns a row URI; a null result or any exception gives false.
	 */
	protected boolean add(Uri uri, BookEntry book) {
		try {
			return resolver().insert(uri, toValues(book)) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes every row with this book id for the current user, and is true when at least one row
	 * was removed.
	 */
	protected boolean remove(Uri uri, String bookId) {
		try {
			return resolver().delete(uri, "bookid=? and userid=?", new String[] { bookId, UserManager.getUSER() }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	protected boolean update(Uri uri, BookEntry book) {
		try {
			return resolver().update(uri, toValues(book), "bookid=? and userid=?",
					new String[] { book.bookId, UserManager.getUSER() }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Books at uri of the current user, newest first. */
	protected List<BookEntry> list(Uri uri, String where, String[] args) {
		List<BookEntry> books = new ArrayList<BookEntry>();
		Cursor c = null;
		try {
			// Every query is narrowed to the current user: with where "bookid=?" the selection
			// becomes "userid=? and bookid=?".
			String sel = "userid=?" + (where == null ? "" : " and " + where);
			// The user id takes slot 0 and the caller's args shift up by one, so args {"42"}
			// become {user, "42"}; null args give a one-slot array.
			String[] all = new String[1 + (args == null ? 0 : args.length)];
			all[0] = UserManager.getUSER();
			for (int i = 1; i < all.length; i++) {
				all[i] = args[i - 1];
			}
			// Sorted by date descending, so index 0 is the newest row; evict depends on this
			// order.
			c = resolver().query(uri, null, sel, all, "date desc");
			while (c != null && c.moveToNext()) {
				books.add(toEntry(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return books;
	}

	protected boolean has(Uri uri, String bookId) {
		// Loads every matching row only to test whether the list is empty.
		return !list(uri, "bookid=?", new String[] { bookId }).isEmpty();
	}

	/** Removes the n oldest books at uri; false when there were fewer. */
	protected boolean evict(Uri uri, int n) {
		// Removes from the end of the newest-first list: with 5 books and n = 2 it deletes indices
		// 4 and 3, the two oldest. When n exceeds the count nothing is removed, and when n equals
		// the count the list is emptied.
		List<BookEntry> books = list(uri, null, null);
		if (n > books.size()) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			// Removal is by book id, so other rows that share an evicted id are deleted too.
			remove(uri, books.get(books.size() - 1 - i).bookId);
		}
		return true;
	}

	public boolean addOnlineBook(BookEntry book) {
		return add(LastReadBookContract.BOOK_CITY_URI, book);
	}

	public boolean addLocalBook(BookEntry book) {
		return add(LastReadBookContract.IMPORT_BOOK_URI, book);
	}

	public boolean removeOnlineBook(String bookId) {
		return remove(LastReadBookContract.BOOK_CITY_URI, bookId);
	}

	public boolean removeLocalBook(String bookId) {
		return remove(LastReadBookContract.IMPORT_BOOK_URI, bookId);
	}

	public boolean updateOnlineBook(BookEntry book) {
		return update(LastReadBookContract.BOOK_CITY_URI, book);
	}

	public boolean updateLocalBook(BookEntry book) {
		return update(LastReadBookContract.IMPORT_BOOK_URI, book);
	}

	public boolean isOnlineBook(String bookId) {
		return has(LastReadBookContract.BOOK_CITY_URI, bookId);
	}

	public boolean isLocalBook(String bookId) {
		return has(LastReadBookContract.IMPORT_BOOK_URI, bookId);
	}

	public int countOnlineBooks() {
		// Counts by loading every row the user has at this URI.
		return getOnlineBooks().size();
	}

	public int countLocalBooks() {
		return getLocalBooks().size();
	}

	/** Makes room by removing the n oldest online books. */
	public boolean canAddOnlineBook(int n) {
		// This deletes rows: it evicts the n oldest online books and returns false, removing
		// nothing, only when fewer than n exist.
		return evict(LastReadBookContract.BOOK_CITY_URI, n);
	}

	/** Makes room by removing the n oldest local books. */
	public boolean canAddLocalBook(int n) {
		return evict(LastReadBookContract.IMPORT_BOOK_URI, n);
	}

	/** Whether a local book with this url is stored. */
	public boolean containsUrl(String url) {
		// A null url returns false without a query, and only local books are searched.
		return url != null && !list(LastReadBookContract.IMPORT_BOOK_URI, "url=?", new String[] { url }).isEmpty();
	}

	public void saveLocalBooks(List<BookEntry> books) {
		// Each book is added on its own; failed inserts are not reported and earlier inserts stay.
		for (BookEntry book : books) {
			addLocalBook(book);
		}
	}

	public List<BookEntry> getOnlineBooks() {
		return list(LastReadBookContract.BOOK_CITY_URI, null, null);
	}

	public List<BookEntry> getLocalBooks() {
		return list(LastReadBookContract.IMPORT_BOOK_URI, null, null);
	}
}
